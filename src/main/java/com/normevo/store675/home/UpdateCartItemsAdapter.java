/*
 * Backs the list of changed products in CartPageFragment's update dialog. getView inflates or
 * recycles a row through ItemHolder, sets the title and rebuilds one text row per string from
 * getChanges. Only getCount and getView read the list.
 */
package com.normevo.store675.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store675.R;

import java.util.ArrayList;

import plobalapps.android.baselib.models.Product;

/**
 * List adapter for cart items with messages; each row shows the product name and one line per
 * message.
 */
class UpdateCartItemsAdapter extends BaseAdapter {

    final CartPageFragment owner;
    private ArrayList<Product> cartItems;

    /**
     * The raw ArrayList is stored as ArrayList<Product>, so every element must be a Product or the
     * read in getView throws ClassCastException. A null list fails in getCount.
     */
    public UpdateCartItemsAdapter(CartPageFragment owner, ArrayList products) {
        this.owner = owner;
        cartItems = products;
    }

    @Override
    public int getCount() {
        return cartItems.size();
    }

    /**
     * Always returns null, so callers must read the list directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This inflater comes from owner.activity, while the message rows below use
        // owner.getActivity(), so both must be set.
        LayoutInflater inflater = owner.activity.getLayoutInflater();
        ItemHolder holder;

        // Only a new view is inflated and tagged; a recycled view reuses the holder stored in its
        // tag.
        if (convertView == null) {
            // Inflated with no parent, so the row root's layout params from XML are not applied.
            convertView = inflater.inflate(R.layout.dailog_update_cart_item, null);

            holder = new ItemHolder(this);

            holder.productNameView = (TextView) convertView.findViewById(R.id.productname_textview);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.productdetail_linearlayout);

            convertView.setTag(holder);

        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        Product productEntry = cartItems.get(position);

        holder.productNameView.setText(productEntry.getTitle());

        // getChanges must not return null, because the loop calls size() on it.
        ArrayList<String> messageList = cartItems.get(position).getChanges();

        // A recycled row still holds the previous item's message rows, so they are cleared before
        // new ones are added.
        holder.detailLayout.removeAllViews();

        for (int i = 0; i < messageList.size(); i++) {
            // Message rows are new views on every bind; only the outer row is recycled.
            View row = owner.getActivity().getLayoutInflater().inflate(R.layout.dialog_update_cart_item_row, null);
            TextView validateText = (TextView) row.findViewById(R.id.validate_textview);
            validateText.setText(messageList.get(i));
            holder.detailLayout.addView(row);
        }


        return convertView;
    }
}
