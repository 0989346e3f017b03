/*
 * Caches the views of one shopping cart row so the adapter can bind item data without looking each
 * view up again. The constructor finds every child by id in the row layout, so the layout passed
 * in must contain all of them. A missing id leaves that field null, and a cast throws if an id
 * names a view of another type. The remove and edit icons are tinted here, once per holder, with
 * the same colour taken from the resources of the adapter's owner.
 */
package com.normevo.store675.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store675.R;

public class CartItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter that created this holder; its owner supplies the resources used for tinting.
     */
    final CartItemsAdapter host;
    RelativeLayout userImageLayout;
    RelativeLayout shippingChargesLayout;
    ImageView productImage;
    TextView productName;
    ProgressBar productImageProgress;
    TextView shippingChargesValue;
    TextView variantOption1;
    TextView variantOption2;
    TextView variantOption3;
    TextView quantityValue;
    TextView discountedPrice;
    TextView mrpPrice;
    TextView discountPercent;
    ImageView removeItemIcon;
    TextView removeItemText;
    ImageView editItemIcon;
    TextView editItemText;
    TextView availabilityText;

    public CartItemViewHolder(CartItemsAdapter adapter, View itemView){
        super(itemView);
        this.host = adapter;
        userImageLayout = (RelativeLayout) itemView.findViewById(R.id.layout_user_image);
        shippingChargesLayout = (RelativeLayout) itemView.findViewById(R.id.shipping_charges_shopping_cart_relative_layout);
        productImage = (ImageView) itemView.findViewById(R.id.imgView_product_image);
        productName = (TextView) itemView.findViewById(R.id.txtview_product_name);
        productImageProgress = (ProgressBar) itemView.findViewById(R.id.imgView_product_image_pb);
        shippingChargesValue = (TextView) itemView.findViewById(R.id.shipping_charges_shopping_cart_value_textview);
        variantOption1 = (TextView) itemView.findViewById(R.id.shopping_cart_item_variant_option_1);
        variantOption2 = (TextView) itemView.findViewById(R.id.shopping_cart_item_variant_option_2);
        variantOption3 = (TextView) itemView.findViewById(R.id.shopping_cart_item_variant_option_3);
        quantityValue = (TextView) itemView.findViewById(R.id.txt_item_qty_value);
        discountedPrice = (TextView) itemView.findViewById(R.id.txt_price_discounted);
        mrpPrice = (TextView) itemView.findViewById(R.id.txt_price_mrp);
        discountPercent = (TextView) itemView.findViewById(R.id.txt_discount_percent);
        removeItemIcon = (ImageView) itemView.findViewById(R.id.img_remove_item);
        // Because the tint is set in the constructor, a recycled row keeps its colour without
        // being tinted again when it is rebound.
        removeItemIcon.setColorFilter(adapter.owner.getResources().getColor(R.color.img_remove_color));
        removeItemText = (TextView) itemView.findViewById(R.id.txt_remove_item);
        editItemIcon = (ImageView) itemView.findViewById(R.id.img_edit_item);
        editItemIcon.setColorFilter(adapter.owner.getResources().getColor(R.color.img_remove_color));
        editItemText = (TextView) itemView.findViewById(R.id.txt_edit_item);
        availabilityText = (TextView) itemView.findViewById(R.id.item_availability_textview);
    }

}
