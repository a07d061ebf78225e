/*
 * Shows a full-width province and city picker and reports the chosen address to a listener.
 * Construction inflates the layout and sizes the window. setupPickers then loads the address tree,
 * fills the province column, preselects a default province and fills the city column from that
 * province's children. Each wheel change updates selectedProvince or selectedCity and sends the
 * combined text through onAddressChanged. A click on the background view goes through
 * AddressDialogClickListener to onConfirmClick, which sends the final text and dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.ExpandableContent;
import com.belvilor.android.demo.ui.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerDialog extends Dialog {

    private PickerView provincePicker;
    private PickerView cityPicker;
    private List<String> provinceNames = new ArrayList<>();
    private List<String> cityNames = new ArrayList<>();
    private List<ExpandableContent> expandableContents;
    private String selectedProvince;
    private String selectedCity;
    private OnAddressSelectListener listener;

    public AddressPickerDialog(Context context, int themeResId) {
        super(context, R.style.screen_dialog_style);
        initViews(context);
    }

    /**
     * Joins province and city with one space, e.g. "A" and "B" give "A B". When both hold the same
     * name only one copy is written, so "A" and "A" give "A". A null part is left out.
     */
    private String buildSelectedAddress() {
        StringBuffer selectedAddress = new StringBuffer();
        if (selectedProvince != null && selectedProvince.equals(selectedCity)) {
            selectedAddress.append(selectedProvince);
        } else {
            if (selectedProvince != null) {
                selectedAddress.append(selectedProvince);
                selectedAddress.append(" ");
            }
            if (selectedCity != null) {
                selectedAddress.append(selectedCity);
            }
        }
        return selectedAddress.toString();
    }

    public void setListener(OnAddressSelectListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        setContentView(R.layout.dialog_select_address);
        setupWindow();

        provincePicker = (PickerView) findViewById(R.id.province_pv);
        cityPicker = (PickerView)findViewById(R.id.city_pv);
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rl_dialog_bg);

        setupPickers();

        // PickerView.pickerEnabled is a static flag shared across PickerView; it is set here when
        // the dialog is built and cleared again in onConfirmClick.
        PickerView.pickerEnabled = true;
        // The whole background layout acts as the confirm control; initViews wires no separate
        // button.
        relativeLayout.setOnClickListener(AddressDialogClickListener.create(this));
    }

    /**
     * Without a listener nothing happens and the dialog stays open. With one, it clears the static
     * picker flag, passes the built address, then dismisses.
     */
    void onConfirmClick(View view) {
        if (listener != null) {
            PickerView.pickerEnabled = false;
            listener.onAddressConfirmed(buildSelectedAddress());
            dismiss();
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Needs provincePicker and cityPicker to be found first. provinceNames is only appended to, so
     * a second call lists each province twice.
     */
    public void setupPickers() {
        expandableContents = AddressDataLoader.loadAddresses(getContext());
        loadProvinces();
        provincePicker.setOnSelectListener(new PickerView.PickerListener() {
            @Override
            public void onItemSelected(String text) {
                // Reselecting the current province is ignored, so the city column is not reset.
                // Otherwise the city list is rebuilt and handed to cityPicker. The city becomes
                // whatever cityPicker reports as current after receiving the new data.
                if(!text.equals(selectedProvince)) {
                    loadCities(text);
                    cityPicker.setData(cityNames);
                    selectedCity = cityPicker.getCurrentText();
                    selectedProvince = text;
                    listener.onAddressChanged(buildSelectedAddress());
                }
            }
        });
        cityPicker.setOnSelectListener(new PickerView.PickerListener() {
            @Override
            public void onItemSelected(String text) {
                selectedCity = text;
                listener.onAddressChanged(buildSelectedAddress());
            }
        });
        // Sets the initial state with the same steps the province listener uses, done directly:
        // select the default province, load its cities, then read the current city.
        provincePicker.setData(provinceNames);
        String defaultProvince = "北京";
        provincePicker.setSelected(defaultProvince);
        loadCities(defaultProvince);
        cityPicker.setData(cityNames);
        selectedProvince = defaultProvince;
        selectedCity = cityPicker.getCurrentText();
    }

    public void loadProvinces() {
        for(ExpandableContent provinceContent : expandableContents) {
            provinceNames.add(provinceContent.name);
        }
    }

    /**
     * cityNames is cleared and refilled in place, so the list instance given to cityPicker.setData
     * stays the same. The province must be present in expandableContents; its subContent names
     * become the city entries in order.
     */
    public void loadCities(String province) {
        cityNames.clear();
        ExpandableContent provinceContent = null;
        // the last province with a matching name wins
        for(ExpandableContent ec : expandableContents) {
            if(province.equals(ec.name)) {
                provinceContent = ec;
            }
        }
        for(ExpandableContent ec : provinceContent.subContent) {
            cityNames.add(ec.name);
        }
    }

    /**
     * onAddressChanged fires on each wheel change with the provisional text; onAddressConfirmed
     * fires once, when the background is clicked.
     */
    public static interface OnAddressSelectListener {
        void onAddressConfirmed(String selectedAddress);
        void onAddressChanged(String selectedAddress);
    }
}
