/*
 * Builds one spinner per product option. On the add button it matches the choices against the
 * variants, checks stock and connectivity, shows the host's progress dialog and sends request 9
 * through the host. Every failed check shows a message and leaves the dialog open for another
 * choice. The dialog and the cart reply share only host state: the progress dialog, and
 * pendingCartPosition, which cancel and back reset to -1.
 */
package com.normevo.store675.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.normevo.store675.R;

import java.util.ArrayList;

import plobalapps.android.baselib.models.CartItem;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.ProductOption;
import plobalapps.android.baselib.models.Variant;

/**
 * Lets the user choose a value for each option of a favourite, then adds one unit of the matching
 * variant to the cart (request 9, TAG add). The favourite at position is removed once the cart
 * reply reports success; cancelling clears the pending position.
 */
class VariantPickerDialog extends Dialog implements View.OnClickListener {
    final ProfilePageFragment host;
    final Product product;
    final int position;
    /**
     * Spinner i holds the values of option i; findVariant relies on that order matching each
     * variant's option list.
     */
    private final ArrayList<Spinner> optionSpinners = new ArrayList<Spinner>();
    private Button addButton;
    private Button cancelButton;

    /**
     * The fragment serves only as the source of the activity used as the dialog's context, so it
     * must be attached when this is built.
     */
    VariantPickerDialog(Fragment fragment, ProfilePageFragment host, Product product, int position) {
        super(fragment.getActivity());
        this.host = host;
        this.product = product;
        this.position = position;
        // This must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_variant_picker);
        // Outside taps do not close the dialog, so closing goes through the buttons or back.
        setCanceledOnTouchOutside(false);

        TextView titleView = (TextView) findViewById(R.id.variant_picker_title_tv);
        titleView.setText(TextUtils.isEmpty(product.getTitle()) ? "" : Html.fromHtml(product.getTitle()));
        LinearLayout optionsLayout = (LinearLayout) findViewById(R.id.variant_picker_options_layout);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ArrayList<ProductOption> options = product.getOptions();
        // A null option list builds no spinners; findVariant then returns the first variant whose
        // option list is not null.
        for (int i = 0; options != null && i < options.size(); i++) {
            View row = inflater.inflate(R.layout.variant_picker_option_item, optionsLayout, false);
            ((TextView) row.findViewById(R.id.variant_picker_option_name_tv)).setText(options.get(i).getName());
            Spinner spinner = (Spinner) row.findViewById(R.id.variant_picker_option_spinner);
            ArrayAdapter<String> valuesAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, options.get(i).getValues());
            valuesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(valuesAdapter);
            optionSpinners.add(spinner);
            optionsLayout.addView(row);
        }
        addButton = (Button) findViewById(R.id.variant_picker_add_button);
        addButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.variant_picker_cancel_button);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Index of the variant whose option values are the chosen ones, or -1.
     */
    private int findVariant() {
        ArrayList<Variant> variants = product.getVariants();
        for (int k = 0; variants != null && k < variants.size(); k++) {
            ArrayList<ProductOption> variantOptions = variants.get(k).getOptions();
            // The size check keeps variantOptions.get(i) in range; a variant with fewer options
            // than spinners never matches.
            boolean matches = variantOptions != null && variantOptions.size() >= optionSpinners.size();
            for (int i = 0; matches && i < optionSpinners.size(); i++) {
                Object chosen = optionSpinners.get(i).getSelectedItem();
                // The chosen value is compared, ignoring case, with getName of the variant's
                // option at the same index; choosing "red" matches an option named "Red".
                matches = chosen != null && chosen.toString().equalsIgnoreCase(variantOptions.get(i).getName());
            }
            if (matches) {
                return k;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        // Any view other than the add button, in practice cancel, takes the cancel path.
        if (view != addButton) {
            host.pendingCartPosition = -1;
            dismiss();
            return;
        }
        int variantIndex = findVariant();
        if (variantIndex == -1) {
            host.showMessage(host.getString(R.string.product_not_available));
            return;
        }
        Variant variant = product.getVariants().get(variantIndex);
        // Only managed inventory at exactly zero is blocked; unmanaged variants pass at any
        // quantity.
        if (variant.isInventoryManaged() && variant.getInventoryQuantity() == 0) {
            host.showMessage(host.getString(R.string.no_quantity));
            return;
        }
        if (!host.connectivity.isConnected()) {
            host.showMessage(host.getString(R.string.check_internet));
            return;
        }
        // Shown before the request is sent; this class never hides it.
        host.progressDialog.setTitle(host.getString(R.string.adding_to_cart));
        host.progressDialog.setMessage(host.getString(R.string.please_wait_msg));
        host.progressDialog.show();

        CartItem cartItem = new CartItem();
        cartItem.setProduct(product);
        cartItem.setQuantity(1);
        // Position holds the variant's index in the product's list, not the favourite's row
        // position.
        cartItem.setPosition(variantIndex);
        cartItem.setVariantId(variant.getId());

        Bundle bundle = new Bundle();
        bundle.putString("TAG", host.getString(R.string.add));
        // The key is the text of the cart_item string resource, and the CartItem travels
        // serialised in the bundle.
        bundle.putSerializable(host.getString(R.string.cart_item), cartItem);
        host.sendRequest(9, bundle);
        // Dismissed after sending without touching pendingCartPosition, so any position already
        // stored on the host survives until the reply.
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back cancels in the same way as the cancel button.
        host.pendingCartPosition = -1;
        super.onBackPressed();
    }
}
