/*
 * Binds the cart list for a RecyclerView. Positions 0 to size-1 are cart rows inflated from
 * shopping_cart_item, and position size is the single footer view handed in by the fragment. Each
 * row shows the title, the first image, up to three option labels, the quantity, the prices and
 * any availability messages, and takes its tags and click listeners from the owning fragment.
 * Binding failures are sent through ErrorReportTask instead of being thrown, and setItems swaps
 * the whole list and redraws.
 */
package com.normevo.store675.home;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.normevo.store675.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import plobalapps.android.baselib.models.CartItem;
import plobalapps.android.baselib.models.ImageModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.ProductOption;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Cart rows, one per cart item, followed by the cart footer (coupon, price details, favourites).
 * Without a list it shows the fragment's cartItems. fromPlaceOrder marks a list synced by the
 * service, whose rows also show the item's availability messages.
 */
public class CartItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final CartPageFragment owner;
    private final View footerView;
    /**
     * Never null: both the constructor and setItems replace null with an empty list, so the
     * adapter can still show the footer on its own.
     */
    private ArrayList<CartItem> items;
    boolean fromPlaceOrder;

    public CartItemsAdapter(CartPageFragment owner, View footerView) {
        this(owner, footerView, owner.cartItems, false);
    }

    public CartItemsAdapter(CartPageFragment owner, View footerView, ArrayList<CartItem> items, boolean fromPlaceOrder) {
        this.owner = owner;
        this.footerView = footerView;
        this.items = items != null ? items : new ArrayList<CartItem>();
        this.fromPlaceOrder = fromPlaceOrder;
    }

    public void setItems(ArrayList<CartItem> items, boolean fromPlaceOrder) {
        this.items = items != null ? items : new ArrayList<CartItem>();
        this.fromPlaceOrder = fromPlaceOrder;
        notifyDataSetChanged();
    }

    boolean isFooterPosition(int position) {
        // With 3 items, positions 0 to 2 are rows and position 3 is the footer; with an empty
        // list, position 0 is the footer.
        return position == items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 is a cart row, 2 the footer.
        return isFooterPosition(position) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new CartFooterViewHolder(this, footerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_cart_item, parent, false);
        return new CartItemViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders get no binding, tags or listeners here.
        if (!(holder instanceof CartItemViewHolder)) {
            return;
        }
        CartItemViewHolder row = (CartItemViewHolder) holder;
        try {
            CartItem cartItem = items.get(position);
            Product product = cartItem.getProduct();
            Variant variant = cartItem.getVariant();
            // The variant at getVariantPosition() in the product's list wins over the item's own
            // getVariant(). A null list or an index outside 0..size-1 keeps getVariant(). Example:
            // position 1 with two variants picks the second.
            if (product.getVariants() != null && cartItem.getVariantPosition() >= 0
                    && cartItem.getVariantPosition() < product.getVariants().size()) {
                variant = product.getVariants().get(cartItem.getVariantPosition());
            }

            // The product title is treated as HTML. Without one, the item's plain name is used, or
            // empty text, so a recycled row drops its old name.
            if (!TextUtils.isEmpty(product.getTitle())) {
                row.productName.setText(Html.fromHtml(product.getTitle()));
            } else {
                row.productName.setText(TextUtils.isEmpty(cartItem.getName()) ? "" : cartItem.getName());
            }

            bindImage(row, product, variant);
            bindOptions(row, product, variant);
            row.quantityValue.setText(String.valueOf(cartItem.getQuantity()));
            bindPrices(row, variant);

            // Messages show one per line, and only for a list set with fromPlaceOrder true and a
            // non-empty message list. Otherwise the view is hidden, so a recycled row keeps no old
            // text.
            if (fromPlaceOrder && cartItem.getMessages() != null && cartItem.getMessages().size() > 0) {
                row.availabilityText.setVisibility(View.VISIBLE);
                row.availabilityText.setText(TextUtils.join("\n", cartItem.getMessages()));
            } else {
                row.availabilityText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failure partway through is reported, and the row keeps whatever was bound before
            // it. The tags and listeners below are still set.
            new ErrorReportTask(owner.context, e, owner.getResources().getString(R.string.app_id),
                    owner.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }

        // The tag is the index into the cart list, read by both row listeners.
        row.userImageLayout.setTag(position);
        row.userImageLayout.setOnClickListener(owner.productClickListener);
        row.productName.setTag(position);
        row.productName.setOnClickListener(owner.productClickListener);
        row.removeItemIcon.setTag(position);
        row.removeItemIcon.setOnClickListener(owner.itemActionListener);
        row.removeItemText.setTag(position);
        row.removeItemText.setOnClickListener(owner.itemActionListener);
        row.editItemIcon.setTag(position);
        row.editItemIcon.setOnClickListener(owner.itemActionListener);
        row.editItemText.setTag(position);
        row.editItemText.setOnClickListener(owner.itemActionListener);
    }

    private void bindImage(CartItemViewHolder row, Product product, Variant variant) {
        ArrayList<ImageModel> images = null;
        // Variant images win over product images. Only a non-empty list counts, and only its first
        // image is shown.
        if (variant != null && variant.getImages() != null && variant.getImages().size() > 0) {
            images = variant.getImages();
        } else if (product.getImages() != null && product.getImages().size() > 0) {
            images = product.getImages();
        }
        // The placeholder is set first, so a recycled row never shows the previous product's
        // picture, even when no URL is found.
        row.productImageProgress.setVisibility(View.GONE);
        row.productImage.setImageResource(R.drawable.icon_product_no_image);
        if (images != null) {
            // getImageUrl() is preferred, with getUrl() as the fallback when it is empty. If both
            // are empty, the placeholder set above stays.
            String url = !TextUtils.isEmpty(images.get(0).getImageUrl()) ? images.get(0).getImageUrl() : images.get(0).getUrl();
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(owner.context).load(url).placeholder(R.drawable.icon_product_no_image)
                        .error(R.drawable.icon_product_no_image).into(row.productImage);
            }
        }
    }

    private void bindOptions(CartItemViewHolder row, Product product, Variant variant) {
        // The three label views map to option slots 0, 1 and 2; options past the third are never
        // shown.
        android.widget.TextView[] optionViews = {row.variantOption1, row.variantOption2, row.variantOption3};
        ArrayList<ProductOption> names = product.getOptions();
        ArrayList<ProductOption> values = variant != null ? variant.getOptions() : null;
        for (int i = 0; i < optionViews.length; i++) {
            // A slot shows only if the variant has a non-empty value there that is not the
            // default_title string, compared ignoring case. When the product has an option name at
            // the same index, the label reads "Size : M"; otherwise it reads just "M".
            if (values != null && i < values.size() && !TextUtils.isEmpty(values.get(i).getName())
                    && !values.get(i).getName().equalsIgnoreCase(owner.getString(R.string.default_title))) {
                String label = values.get(i).getName();
                if (names != null && i < names.size() && !TextUtils.isEmpty(names.get(i).getName())) {
                    label = names.get(i).getName() + " : " + label;
                }
                optionViews[i].setText(label);
                optionViews[i].setVisibility(View.VISIBLE);
            } else {
                optionViews[i].setVisibility(View.GONE);
            }
        }
    }

    private void bindPrices(CartItemViewHolder row, Variant variant) {
        if (variant == null) {
            return;
        }
        // A positive sale price is shown; zero or less falls back to the regular price. Example:
        // sale 0 and price 19.5 pass "19.50" to formatCurrency.
        float price = variant.getSalePrice() > 0 ? variant.getSalePrice() : variant.getPrice();
        row.discountedPrice.setText(owner.priceFormatter.formatCurrency(String.format("%.02f", price)));
        row.mrpPrice.setPaintFlags(row.mrpPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // MRP and percentage show only when the MRP exceeds the shown price and the discount is
        // positive. Example: MRP 25, price 20 and discount 20 give a struck "25.00" and "20% off";
        // #.## turns 12.5 into "12.5% off".
        if (variant.getMrp() > price && variant.getDiscountPercent() > 0) {
            row.mrpPrice.setVisibility(View.VISIBLE);
            row.mrpPrice.setText(owner.priceFormatter.formatCurrency(String.format("%.02f", variant.getMrp())));
            row.discountPercent.setVisibility(View.VISIBLE);
            row.discountPercent.setText(new DecimalFormat("#.##").format(variant.getDiscountPercent()) + "% off");
        } else {
            row.mrpPrice.setVisibility(View.GONE);
            row.discountPercent.setVisibility(View.GONE);
        }
        // The shipping row shows only when the variant marks shipping as applicable and the charge
        // is above zero.
        if (variant.isShippingChargeApplicable() && variant.getShippingCharge() > 0) {
            row.shippingChargesLayout.setVisibility(View.VISIBLE);
            row.shippingChargesValue.setText(owner.priceFormatter.formatCurrency(String.format("%.02f", variant.getShippingCharge())));
        } else {
            row.shippingChargesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The footer is always there, even for an empty list.
        return items.size() + 1;
    }
}
