/*
 * Feeds the address list view of MyAddressesActivity, building one row per Address with name,
 * mobile, street, city and zip, state and country. Rows are recycled through AddressViewHolder
 * tags. A single selected index, set by AddressItemClickListener and read by
 * AddressDeliveryListener, decides which row shows the filled, tinted icon. The activity's
 * editAvailable and removeAvailable flags control which action views appear, and each row gets
 * fresh edit and remove listeners. Errors while building a row are reported through
 * ErrorReportTask rather than thrown.
 */
package com.normevo.store675.activities;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store675.R;

import java.util.ArrayList;

import plobalapps.android.baselib.models.Address;
import plobalapps.android.baselib.utils.ErrorReportTask;

/*
 * This class is used as the custom adapter class for the address list view.
 */
class AddressAdapter extends BaseAdapter {

    final MyAddressesActivity activity;
    MyAddressesActivity owner;
    ArrayList<Address> addresses;
    /**
     * Index into addresses of the chosen row. -1 means nothing is chosen, which
     * AddressDeliveryListener treats as having no delivery address.
     */
    int selectedPosition = -1;

    /**
     * The raw list is stored unchecked. Each element must be an Address, or getView fails on that
     * row and reports the error.
     */
    public AddressAdapter(final MyAddressesActivity activity,final MyAddressesActivity owner,
            ArrayList addresses) {
        this.activity = activity;
        this.owner = owner;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    /**
     * Replacing the list keeps selectedPosition, so the same index stays marked in the new list.
     * notifyDataSetChanged makes the list view call getCount and getView again.
     */
    public void setAddresses(ArrayList<Address> addresses) {
        this.addresses = addresses;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AddressViewHolder holder;
        View row = convertView;

        try {
            LayoutInflater inflater = owner.getLayoutInflater();
            // A null convertView means no recycled row is available, so the layout is inflated and
            // its views are looked up once and cached in a holder set as the row's tag.
            if (row == null) {
                row = inflater.inflate(R.layout.activity_myaddresses_item, null);

                holder = new AddressViewHolder(this);

                holder.bottomView = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_bottom_view);

                holder.borderView = (View) row
                        .findViewById(R.id.myaddresses_border_view);
                holder.editView = (LinearLayout) row
                        .findViewById(R.id.myaddresses_item_row_edit_view);
                holder.removeView = (LinearLayout) row
                        .findViewById(R.id.myaddresses_item_row_remove_view);

                holder.name = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_name);
                holder.mobile = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_mobile);
                holder.address = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_address);
                holder.city = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_city);
                holder.state = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_state);
                holder.country = (TextView) row
                        .findViewById(R.id.myaddresses_item_row_country);
                holder.selectedIcon = (ImageView) row.findViewById(R.id.myaddresses_item_row_address_selected);

                row.setTag(holder);
            } else {
                // Recycled rows reuse the cached views, so every view below must be set in both
                // branches or it keeps the previous row's state.
                holder = (AddressViewHolder) row.getTag();
            }

            // Only the row at selectedPosition shows the selected icon with the fixed tint. Every
            // other row gets the bordered circle tinted divider gray.
            if (selectedPosition != -1 && selectedPosition == position) {
                holder.selectedIcon
                        .setImageResource(R.drawable.icon_address_selected);
                holder.selectedIcon.setColorFilter(Color
                        .parseColor("#27ddce"));
            } else {
                holder.selectedIcon.setImageResource(R.drawable.circle_with_border_drawable);
                holder.selectedIcon.setColorFilter(activity.getResources()
                        .getColor(R.color.divider_gray_color));
            }


            Address address = addresses
                    .get(position);

            holder.name.setText(address.getName());
            holder.mobile.setText("Mobile: " + address.getMobile());
            holder.address.setText(address.getAddress());
            // Joins city and zip code; for example, "Springfield" and "12345" become "Springfield
            // - 12345".
            holder.city.setText(address.getCity() + " - " + address.getZipCode());
            holder.state.setText(address.getState());
            holder.country.setText(address.getCountry());

            // Traced through the three blocks: the bottom and border views end up visible when
            // either action is available and gone when neither is. Edit alone shows only the edit
            // view, remove alone shows only the remove view, and both show both.
            if (activity.editAvailable) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.editView.setVisibility(View.VISIBLE);
            } else {
                holder.bottomView.setVisibility(View.GONE);
                holder.editView.setVisibility(View.GONE);
            }

            if (activity.removeAvailable) {
                holder.bottomView.setVisibility(View.VISIBLE);
                holder.removeView.setVisibility(View.VISIBLE);
            } else {
                // Restores the bottom view to what the edit block decided instead of hiding it, so
                // it stays visible when only editing is allowed.
                holder.bottomView.setVisibility(activity.editAvailable ? View.VISIBLE : View.GONE);
                holder.removeView.setVisibility(View.GONE);
            }

            if (activity.editAvailable || activity.removeAvailable) {
                holder.borderView.setVisibility(View.VISIBLE);
            } else {
                holder.bottomView.setVisibility(View.GONE);
                holder.borderView.setVisibility(View.GONE);
            }

            // Opens the address editor for this row
            holder.editView
                    .setOnClickListener(new AddressEditClickListener(this,
                            position));

            // Tells the user that removing is not available
            holder.removeView
                    .setOnClickListener(new AddressRemoveClickListener(this
                    ));
        } catch (Exception e) {
            // Any failure while filling the row, such as an index outside the list, is reported
            // with the app id and API key strings and the class name. The row is still returned.
            new ErrorReportTask(
                    activity,
                    e,
                    activity.getResources().getString(
                            R.string.app_id),
                    activity.getResources().getString(
                            R.string.api_key), this
                    .getClass().getSimpleName())
                    .execute();
        }
        return row;
    }
}
