/*
 * Shows the host fragment's favorites list as RecyclerView rows. The list and the shared helpers
 * (currency formatter, image options and listener, add-to-cart listener) are read straight from
 * ProfilePageFragment, so the adapter holds no copy of the data. Binding fills a row from the
 * favourite's product and then tags the three buttons with the position. The shared listeners read
 * that tag to know which favourite was tapped.
 */
package com.normevo.store675.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.normevo.store675.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.FavoriteItem;
import plobalapps.android.baselib.models.ImageModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.Variant;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * One row per favourite of host.favorites: image, title, price, add to cart, share and remove.
 * Every button carries its row index as tag.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoriteViewHolder> {
    final ProfilePageFragment host;
    final Context context;
    private final FavoriteShareClickListener shareClickListener;
    private final FavoriteRemoveClickListener removeClickListener;

    public FavoritesAdapter(ProfilePageFragment host, Context context) {
        this.host = host;
        this.context = context;
        // ImageLoader is a process-wide singleton, so it is set up only on first use, with the
        // default configuration built on the application context.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        // There is one instance of each listener, shared by every row; they tell rows apart only
        // by the view tag.
        shareClickListener = new FavoriteShareClickListener(host);
        removeClickListener = new FavoriteRemoveClickListener(host);
    }

    /**
     * Binds every row again, so the index tags follow the list after a row was removed or the
     * list was reloaded.
     */
    public void rebindAllRows() {
        // With a null or empty list getItemCount is 0, and the call notifies nothing.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_list_item, parent, false);
        return new FavoriteViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        // Any failure while reading the product is reported, and the row keeps whatever the
        // earlier steps already set.
        try {
            FavoriteItem favorite = host.favorites.get(position);
            Product product = favorite.getProduct();
            if (!TextUtils.isEmpty(product.getTitle())) {
                holder.titleText.setText(Html.fromHtml(product.getTitle()));
            } else {
                holder.titleText.setText("");
            }

            // The price is cleared first, so a recycled row never keeps the previous favourite's
            // price when this product has no variants.
            holder.priceText.setText("");
            ArrayList<Variant> variants = product.getVariants();
            if (variants != null && variants.size() > 0) {
                Variant variant = variants.get(0);
                // A sale price above zero wins. Sale 15.0 with price 20.0 shows 15.00, and sale 0
                // shows 20.00; the value is formatted to two decimals before the host's currency
                // formatting.
                float price = variant.getSalePrice() > 0 ? variant.getSalePrice() : variant.getPrice();
                holder.priceText.setText(host.featureFactory.formatCurrency(String.format("%.02f", price)));
            }

            // The placeholder and the hidden spinner are reset before any load, so a row with no
            // usable image URL shows the no-image icon instead of a recycled picture.
            holder.productImage.setImageResource(R.drawable.icon_product_no_image);
            holder.imageProgress.setVisibility(View.GONE);
            ArrayList<ImageModel> images = product.getImages();
            if (images != null && images.size() > 0) {
                // getImageUrl of the first image is preferred; getUrl of the same image is the
                // fallback.
                String url = !TextUtils.isEmpty(images.get(0).getImageUrl()) ? images.get(0).getImageUrl() : images.get(0).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.getInstance().displayImage(url, holder.productImage, host.imageOptions, host.favoriteImageListener);
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(context, e, context.getResources().getString(R.string.app_id),
                    context.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }

        // Tags and listeners are set outside the try, so even a row whose binding failed gets its
        // current position.
        holder.addToCartButton.setTag(position);
        holder.addToCartButton.setOnClickListener(host.addToCartListener);
        holder.shareIcon.setTag(position);
        holder.shareIcon.setOnClickListener(shareClickListener);
        holder.removeIcon.setTag(position);
        holder.removeIcon.setOnClickListener(removeClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return host.favorites != null ? host.favorites.size() : 0;
    }
}
