/*
 * Shows a bottom sheet that lists an institution's delivery price bands, one row per band. Call
 * newInstance before showing the dialog, because it copies the place's limits and minimum order
 * cost into the fields. onCreate sets the layout, sorts the bands by ascending limit and builds a
 * title and price text for each band. addLimit then inflates a row into the container and hides
 * the divider on the last row.
 */
package ru.galtavan.android.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.galtavan.android.App
import ru.galtavan.android.R
import ru.galtavan.android.data.remote.model.instituions.DeliveryLimit
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem
import kotlin.math.roundToInt

class DeliveryInfoDialog(
    context: Context
) : BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) {

    /**
     * Only newInstance sets this. A dialog built with the plain constructor leaves it
     * uninitialized, so onCreate adds no rows.
     */
    lateinit var deliveryLimits: List<DeliveryLimit>
    var minOrderCost = 0.0

    lateinit var inflater: LayoutInflater

    companion object {
        @JvmStatic
        fun newInstance(context: Context, place: InstitutionItem): DeliveryInfoDialog {
            val dialog = DeliveryInfoDialog(context)
            dialog.deliveryLimits = place.deliveryLimits
            dialog.minOrderCost = place.institution.minOrderCost
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_delivery_info)
        super.onCreate(savedInstanceState)
        // The guard keeps the isInitialized check from throwing when no limits were given. In that
        // case the dialog shows only its static layout.
        if (::deliveryLimits.isInitialized) {
            inflater = LayoutInflater.from(context)
            handleDeliveryLimits()
        }
    }

    private fun handleDeliveryLimits() {
        // The ascending order lets getNextLimit take the following element as the band's upper
        // bound. The sorted list replaces the field.
        deliveryLimits = deliveryLimits.sortedBy { it.limit }

        deliveryLimits.forEachIndexed { i, limit ->
            val title: String
            val price: String
            when {
                // With a single band, its own limit is ignored and the title uses the minimum
                // order cost. For example, minOrderCost 500 and cost 150 format order_from with
                // "500" and price_n with "150".
                deliveryLimits.size == 1 -> {
                    title = getString(R.string.order_from).format(
                        toRoundString(minOrderCost)
                    )
                    price = getString(R.string.price_n).format(
                        toRoundString(limit.cost)
                    )
                    addLimit(title, price, i == deliveryLimits.lastIndex)
                }
                else -> {
                    when {
                        // The zero-limit band runs up to the next threshold. For example, limits
                        // [0, 1000, 2000] at i=0 give order_to with "1000". This check comes
                        // first, so a band with limit 0 and cost 0 is shown here, not as free.
                        deliveryLimits[i].limit == 0.0 -> {
                            title = getString(R.string.order_to).format(
                                toRoundString(getNextLimit(deliveryLimits, i))
                            )
                            price = getString(R.string.price_n)
                                .format(toRoundString(limit.cost))
                        }
                        // A zero-cost band with a nonzero limit is shown as free from its limit,
                        // whatever its position in the list.
                        deliveryLimits[i].cost == 0.0 -> {
                            title = getString(R.string.order_from).format(
                                toRoundString(limit.limit)
                            )
                            price = getString(R.string.free)
                        }
                        // The highest band has no upper bound: "from" its limit only.
                        deliveryLimits[i].limit > 0.0 -> {
                            // For limits [0, 1000, 2000], i=1 gives order_from_to with "1000" and
                            // "2000", while i=2 gives order_from with "2000".
                            title = if (i == deliveryLimits.lastIndex) getString(R.string.order_from).format(
                                toRoundString(deliveryLimits[i].limit)
                            ) else getString(R.string.order_from_to).format(
                                toRoundString(deliveryLimits[i].limit),
                                toRoundString(getNextLimit(deliveryLimits, i))
                            )
                            price = getString(R.string.price_n).format(
                                toRoundString(deliveryLimits[i].cost)
                            )
                        }
                        else -> {
                            // Blank texts mark a band with a negative limit. The check below skips
                            // it, so it gets no row.
                            title = ""
                            price = ""
                        }
                    }
                    if (title.isNotBlank() && price.isNotBlank()) {
                        addLimit(
                            title = title,
                            cost = price,
                            isLast = i == deliveryLimits.lastIndex
                        )
                    }
                }
            }
        }
    }

    private fun addLimit(
        title: String,
        cost: String,
        isLast: Boolean
    ) {
        // The container is passed only so the row gets matching layout params. attachToRoot is
        // false because the row is added explicitly below.
        val view = inflater.inflate(
            R.layout.item_delivery_limit,
            findViewById(R.id.deliveryLimitsContainer),
            false
        )

        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<TextView>(R.id.tvPrice).text = cost
        if (isLast) {
            // INVISIBLE, unlike GONE, still keeps the divider's space in the row.
            view.findViewById<View>(R.id.divider).visibility = View.INVISIBLE
        }

        findViewById<LinearLayout>(R.id.deliveryLimitsContainer)!!.addView(view)
    }

    // -1.0 marks a missing next limit and is shown as an empty string
    fun toRoundString(value: Double): String = if (value == -1.0) "" else value.roundToInt().toString()

    /**
     * Strings are resolved through the application instance, not the dialog's own context.
     */
    fun getString(id: Int): String = App.getInstance().getString(id)

    /**
     * The last band has no next limit, so this returns -1.0, which toRoundString shows as an empty
     * string.
     */
    fun getNextLimit(list: List<DeliveryLimit>, currentIndex: Int): Double {
        return if (currentIndex < list.lastIndex) list[currentIndex + 1].limit else -1.0
    }
}
