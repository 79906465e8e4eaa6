/*
 * Shows a fixed informational bottom sheet in the app's bottom-sheet theme, whose apply button
 * just closes it.
 */
package ru.galtavan.android.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.galtavan.android.R

class DeliveryCoefficentInfoDialog(
    context: Context
) : BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) {

    companion object {
        @JvmStatic
        fun newInstance(context: Context) = DeliveryCoefficentInfoDialog(context)
    }

    lateinit var inflater: LayoutInflater

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_delivery_coefficent_info)
        super.onCreate(savedInstanceState)

        inflater = LayoutInflater.from(context)

        // The `!!` throws if the layout has no view with the applyButton id.
        findViewById<Button>(R.id.applyButton)!!.setOnClickListener {
            dismiss()
        }
    }

}
