/*
 * Supplies rows for a list of payment options, each showing the option's name and an icon that
 * marks the row at selectedPosition. Rows are recycled through a PaymentOptionViewHolder stored as
 * the row's tag. Any exception while building a row is sent to ErrorReportTask with the app id and
 * API key from resources, and the partly built row or the recycled view is returned instead of
 * letting the list fail.
 */
package com.normevo.store675.activities;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevo.store675.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.PaymentOption;
import plobalapps.android.baselib.utils.ErrorReportTask;

class PaymentOptionsAdapter extends BaseAdapter {
    final PaymentOptionsActivity parentActivity;
    /**
     * -1 means no option is selected, so no row gets the selected icon.
     */
    int selectedPosition = -1;

    PaymentOptionsActivity activity;

    ArrayList<PaymentOption> items;

    /**
     * parentActivity is used only for error reports; activity supplies the layout inflater and the
     * colors.
     */
    public PaymentOptionsAdapter(PaymentOptionsActivity parentActivity, PaymentOptionsActivity activity, ArrayList<PaymentOption> list) {
        this.parentActivity = parentActivity;
        this.activity = activity;
        this.items = list;
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Replaces the whole list and asks the attached list view to redraw every row.
     */
    public void setItems(ArrayList<PaymentOption> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentOptionViewHolder paymentOptionViewHolder;
        View rowView;
        try {
            LayoutInflater layoutInflater = this.activity.getLayoutInflater();
            if (convertView != null) {
                // A recycled row already carries its holder as its tag, set when the row was first
                // inflated below.
                paymentOptionViewHolder = (PaymentOptionViewHolder) convertView.getTag();
                rowView = convertView;
            } else {
                // With a null parent, the layout parameters of the XML root are not applied.
                rowView = layoutInflater.inflate(R.layout.activity_payment_option_item, null);
                try {
                    paymentOptionViewHolder = new PaymentOptionViewHolder(this);
                    paymentOptionViewHolder.modeText = (TextView) rowView.findViewById(R.id.payment_mode_textview);
                    paymentOptionViewHolder.selectedIcon = (ImageView) rowView.findViewById(R.id.selected_paymentmode_imageview);
                    rowView.setTag(paymentOptionViewHolder);
                } catch (Exception e) {
                    new ErrorReportTask(this.parentActivity.getApplicationContext(), e, this.parentActivity.getResources().getString(R.string.app_id), this.parentActivity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
                    // If the holder could not be set up, the bare inflated row is returned without
                    // text or icon.
                    return rowView;
                }
            }
            try {
                // Example: with selectedPosition 2, only position 2 gets the selected icon and
                // tint; every other row is reset to the bordered circle, so a recycled row never
                // keeps an old selection.
                if (this.selectedPosition != -1 && this.selectedPosition == position) {
                    paymentOptionViewHolder.selectedIcon.setImageResource(R.drawable.icon_address_selected);
                    paymentOptionViewHolder.selectedIcon.setColorFilter(Color.parseColor("#27ddce"));
                } else {
                    paymentOptionViewHolder.selectedIcon.setImageResource(R.drawable.circle_with_border_drawable);
                    paymentOptionViewHolder.selectedIcon.setColorFilter(activity.getResources().getColor(R.color.transparent));
                    paymentOptionViewHolder.selectedIcon.setColorFilter(activity.getResources().getColor(R.color.grid_background_color));
                }
                // A position outside items throws here and is handled by the catch below.
                paymentOptionViewHolder.modeText.setText(this.items.get(position).getName());
            } catch (Exception e) {
                new ErrorReportTask(this.parentActivity.getApplicationContext(), e, this.parentActivity.getResources().getString(R.string.app_id), this.parentActivity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
                return rowView;
            }
        } catch (Exception e) {
            new ErrorReportTask(this.parentActivity.getApplicationContext(), e, this.parentActivity.getResources().getString(R.string.app_id), this.parentActivity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute(new String[0]);
            // Falls back to the view passed in for recycling.
            return convertView;
        }
        return rowView;
    }
}
