/*
 * Shows a set of address input fields and moves data between them and a MyAddress object.
 * Construction always inflates the layout. Outside the layout editor it also looks up each child
 * view and forwards touches on the address field to an outside listener. fill copies a MyAddress
 * into the fields. toMyAddress builds a new MyAddress from the fields, and convertToAddress writes
 * the same values into one passed in; both read the fields through StringUtils.getText and take
 * the locality from a string resource rather than from any field.
 */
package ru.galtavan.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputLayout;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.model.MyAddress;
import ru.galtavan.android.utils.StringUtils;

public class MyAddressView extends LinearLayout {
    protected TextView myAddressesTextView;

    protected ImageView newAddressTitleDv;
    protected TextView newAddressTitleTextView;
    public EditText addressNameEditText;
    public TextInputLayout addressNameInputLayout;
    public EditText suburbNameEditText;
    public TextInputLayout suburbNameInputLayout;

    EditText porchEditText;
    protected TextInputLayout porchInputLayout;
    EditText floorEditText;
    protected TextInputLayout floorInputLayout;
    EditText apartmentEditText;
    protected TextInputLayout apartmentInputLayout;
    EditText intercomEditText;
    protected TextInputLayout intercomInputLayout;
    EditText letterEditText;

    protected TextInputLayout addressCommentInputLayout;
    public EditText addressCommentEditText;

    protected SwitchCompat rememberAddressSwitch;

    /**
     * Receives touch releases on the address field; it must be set before the user can touch that
     * field, because the touch handler calls it directly.
     */
    public OnClickListener addressFieldClickListener;

    public MyAddressView(Context context) {
        super(context);
        init();
    }

    public MyAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        // Inflating with this view as the parent attaches the layout's views as its children,
        // which is where initView later finds them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_address_fields, this);
        setOrientation(VERTICAL);
        // In the layout editor preview only the inflated layout is shown: the field references
        // stay null and no touch listener is set.
        if (isInEditMode()) return;
        initView(this);

        //касание поля "Адрес" передаётся в addressFieldClickListener
        suburbNameEditText.setOnTouchListener((v, event) -> {
            // Only the release of a touch is forwarded, so one tap calls the listener once;
            // returning false leaves the event unconsumed, so the field still handles the touch
            // itself.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                addressFieldClickListener.onClick(v);
            }
            return false;
        });
    }

    public boolean checkAddress() {
        return true;
    }

    public void fill(MyAddress address) {
        // A null address leaves every field unchanged.
        if (address != null) {
            addressNameEditText.setText(address.getName());
            // Street and building are joined into one text, for example street "Lenina" and
            // building "5" give "Lenina д.5".
            suburbNameEditText.setText(address.getStreet() + " " + "д." + address.getBuilding());
            floorEditText.setText(address.getFloor());
            porchEditText.setText(address.getEntrance());
            apartmentEditText.setText(address.getRoom());
            intercomEditText.setText(address.getIntercom());
            addressCommentEditText.setText(address.getComment());
        }
    }


    /**
     * Returns a new object holding the text of the name, floor, entrance, apartment, intercom and
     * comment fields; the address field's own text is not read here.
     */
    public MyAddress toMyAddress() {
        MyAddress address = new MyAddress();
        address.setName(StringUtils.getText(addressNameEditText.getText()));
        // город по умолчанию
        address.setLocality(App.getInstance().getString(R.string.default_city));
        address.setFloor(StringUtils.getText(floorEditText.getText()));
        address.setEntrance(StringUtils.getText(porchEditText.getText()));
        address.setRoom(StringUtils.getText(apartmentEditText.getText()));
        address.setIntercom(StringUtils.getText(intercomEditText.getText()));
        address.setComment(StringUtils.getText(addressCommentEditText.getText()));
        return address;
    }

    /**
     * Writes the same values as toMyAddress into the given object and returns that same instance,
     * so address must not be null.
     */
    public MyAddress convertToAddress(MyAddress address) {
        address.setName(StringUtils.getText(addressNameEditText.getText()));
        address.setLocality(App.getInstance().getString(R.string.default_city));
        address.setFloor(StringUtils.getText(floorEditText.getText()));
        address.setEntrance(StringUtils.getText(porchEditText.getText()));
        address.setRoom(StringUtils.getText(apartmentEditText.getText()));
        address.setIntercom(StringUtils.getText(intercomEditText.getText()));
        address.setComment(StringUtils.getText(addressCommentEditText.getText()));
        return address;
    }


    /**
     * Must run after inflation, since each lookup searches the views that inflate attached to this
     * layout.
     */
    private void initView(View view) {

        this.myAddressesTextView = view.findViewById(R.id.my_addresses_text_view);

        this.newAddressTitleDv = view.findViewById(R.id.new_address_title_dv);
        this.newAddressTitleTextView = view.findViewById(R.id.new_address_title_text_view);

        this.addressNameEditText = view.findViewById(R.id.address_name_editText);
        this.addressNameInputLayout = view.findViewById(R.id.address_name_inputLayout);

        this.suburbNameEditText = view.findViewById(R.id.suburb_name_editText);
        this.suburbNameInputLayout = view.findViewById(R.id.suburb_name_inputLayout);

        this.porchEditText = view.findViewById(R.id.porch_editText);
        this.porchInputLayout = view.findViewById(R.id.porch_inputLayout);

        this.floorEditText = view.findViewById(R.id.floor_editText);
        this.floorInputLayout = view.findViewById(R.id.floor_inputLayout);

        this.apartmentEditText = view.findViewById(R.id.apartment_editText);
        this.apartmentInputLayout = view.findViewById(R.id.apartment_inputLayout);
        this.intercomEditText = view.findViewById(R.id.intercom_editText);
        this.intercomInputLayout = view.findViewById(R.id.intercom_inputLayout);

        this.addressCommentEditText = view.findViewById(R.id.address_comment_editText);
        this.addressCommentInputLayout = view.findViewById(R.id.address_comment_inputLayout);
        this.rememberAddressSwitch = view.findViewById(R.id.remember_address_switch);
    }
}
