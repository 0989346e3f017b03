/*
 * Turns the shop's JSON replies into the app's model objects: products with their images, options
 * and variants, nested collections, banners, sort options, filters and favourites. Each list
 * reader walks its array and calls the matching single-object reader, and a null array gives an
 * empty list rather than an error. A product's images are read before its variants so that each
 * variant can pick its image out of that same list. The only state is the context, which supplies
 * the app's own type strings for collections and banners.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;

import com.normevo.store675.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.model.BannerItem;
import plobalapps.android.baselib.model.FavoriteItem;
import plobalapps.android.baselib.model.FieldItem;
import plobalapps.android.baselib.model.SortTypeModel;
import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.FilterCategory;
import plobalapps.android.baselib.models.ImageModel;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.ProductOption;
import plobalapps.android.baselib.models.Variant;

/**
 * The shop's JSON read into the app's models. Types the screens compare (category, product,
 * webview) take the app's own strings.
 */
final class ShopModels {

    /**
     * Supplies the app's string resources for the type values set on collections and banners.
     */
    private final Context context;

    ShopModels(Context context) {
        this.context = context;
    }

    /**
     * Each element must be an object with an id; otherwise JSONException propagates and no partial
     * list is returned.
     */
    ArrayList<Product> products(JSONArray list, boolean details) throws JSONException {
        ArrayList<Product> products = new ArrayList<Product>();
        for (int i = 0; list != null && i < list.length(); i++) {
            products.add(product(list.getJSONObject(i), details));
        }
        return products;
    }

    /**
     * details marks a product read from its own page: description and size chart included.
     */
    Product product(JSONObject json, boolean details) throws JSONException {
        Product product = new Product();
        // The id is the one required field: getString throws when it is missing, while the other
        // fields fall back to empty strings through optString.
        String id = json.getString("id");
        product.setId(id);
        product.setTitle(json.optString("title"));
        product.setProductUrl(json.optString("url"));
        product.setSoldBy(json.optString("vendor"));
        ArrayList<ImageModel> images = new ArrayList<ImageModel>();
        JSONArray imageList = json.optJSONArray("images");
        for (int i = 0; imageList != null && i < imageList.length(); i++) {
            JSONObject image = imageList.getJSONObject(i);
            // An image without a position gets its 1-based place in the array, so the third image
            // defaults to 3.
            images.add(image(image.optString("src"), image.optInt("position", i + 1)));
        }
        product.setImages(images);
        ArrayList<ProductOption> options = new ArrayList<ProductOption>();
        JSONArray optionList = json.optJSONArray("options");
        for (int i = 0; optionList != null && i < optionList.length(); i++) {
            JSONObject item = optionList.getJSONObject(i);
            ProductOption option = new ProductOption();
            option.setId(item.optString("id"));
            // Each option is tied back to the product through the id read above.
            option.setProductId(id);
            option.setName(item.optString("name"));
            // Same 1-based default as images when the reply gives no position.
            option.setPosition(item.optInt("position", i + 1));
            ArrayList<String> values = new ArrayList<String>();
            JSONArray valueList = item.optJSONArray("values");
            for (int j = 0; valueList != null && j < valueList.length(); j++) {
                values.add(valueList.getString(j));
            }
            option.setValues(values);
            options.add(option);
        }
        product.setOptions(options);
        ArrayList<Variant> variants = new ArrayList<Variant>();
        JSONArray variantList = json.optJSONArray("variants");
        for (int i = 0; variantList != null && i < variantList.length(); i++) {
            // Variants receive the image list built above, which must be complete before this loop
            // runs because variant() indexes into it.
            variants.add(variant(variantList.getJSONObject(i), images));
        }
        product.setVariants(variants);
        // A product counts as in stock unless available is present and false, so a reply without
        // the field shows it as available.
        product.setOutOfStock(!json.optBoolean("available", true));
        // Description and size chart are set only for a detail read; for list reads they keep the
        // Product defaults and detailsLoaded is not set.
        if (details) {
            product.setDescription(json.optString("body_html"));
            String chart = json.optString("size_chart");
            if (chart.length() > 0) {
                product.setSizeChart(chart);
                // The chart address is wrapped as html content, so for a chart value C the text is
                // {"content_type":"html","data":[{"url":"C"}]}.
                product.setContentJson(new JSONObject().put("content_type", "html")
                        .put("data", new JSONArray().put(new JSONObject().put("url", chart))).toString());
            }
            product.setDetailsLoaded(true);
        }
        return product;
    }

    /**
     * Reads one variant; productImages is the owning product's image list in array order.
     */
    private Variant variant(JSONObject json, ArrayList<ImageModel> productImages) throws JSONException {
        Variant variant = new Variant();
        variant.setId(json.getString("id"));
        variant.setSku(json.optString("sku"));
        // A missing price reads as 0. Price and sale price start equal, and a higher compare-at
        // price below turns the gap into a markdown.
        float price = (float) json.optDouble("price", 0);
        variant.setPrice(price);
        variant.setSalePrice(price);
        // isNull is true for an absent key as well as a JSON null, so either leaves compareAt at 0
        // and no MRP or discount is set.
        float compareAt = json.isNull("compare_at_price") ? 0 : (float) json.optDouble("compare_at_price", 0);
        if (compareAt > price) {
            variant.setMrp(compareAt);
            // Discount is a percentage rounded to two places: compareAt 30 and price 20 give
            // round(10 * 10000 / 30) = 3333, then 33.33.
            variant.setDiscount(Math.round((compareAt - price) * 10000f / compareAt) / 100f);
        }
        variant.setInventoryManaged(json.optBoolean("inventory_management"));
        variant.setInventoryQuantity(json.optInt("inventory_quantity"));
        variant.setShippingChargeApplicable(json.optBoolean("requires_shipping"));
        variant.setShippingCharge((float) json.optDouble("shipping_charge", 0));
        ArrayList<ProductOption> options = new ArrayList<ProductOption>();
        // Variant options are plain strings in order; each becomes an option with only a name and
        // a 1-based position.
        JSONArray values = json.optJSONArray("options");
        for (int i = 0; values != null && i < values.length(); i++) {
            ProductOption value = new ProductOption();
            value.setName(values.getString(i));
            value.setPosition(i + 1);
            options.add(value);
        }
        variant.setOptions(options);
        // image_position is a 1-based index into the product's images as listed, not a match on
        // each image's position field; 0, a missing value or anything past the end leaves the
        // variant with no image.
        int position = json.optInt("image_position", 0);
        ArrayList<ImageModel> images = new ArrayList<ImageModel>();
        if (position > 0 && position <= productImages.size()) {
            images.add(productImages.get(position - 1));
        }
        variant.setImages(images);
        return variant;
    }

    /**
     * Builds an image holding only its address and position.
     */
    private static ImageModel image(String url, int position) {
        ImageModel image = new ImageModel();
        image.setImageUrl(url);
        image.setPosition(position);
        return image;
    }

    ArrayList<CategoryModel> collections(JSONArray list) throws JSONException {
        ArrayList<CategoryModel> collections = new ArrayList<CategoryModel>();
        for (int i = 0; list != null && i < list.length(); i++) {
            collections.add(collection(list.getJSONObject(i)));
        }
        return collections;
    }

    CategoryModel collection(JSONObject json) throws JSONException {
        CategoryModel collection = new CategoryModel();
        // A collection without an id throws, as a product does.
        collection.setId(json.getString("id"));
        collection.setTitle(json.optString("title"));
        // Every collection gets the app's category string as its type, whatever the reply says.
        collection.setType(context.getString(R.string.category));
        collection.setUrl(json.optString("url"));
        collection.setSortOrder(json.optString("sort_order"));
        // parent_id is set only when the key exists; otherwise the model keeps its default.
        if (json.has("parent_id")) {
            collection.setParentId(json.getString("parent_id"));
        }
        // Children are read recursively through collections(), which returns an empty list when
        // the key is missing, so the recursion stops at the leaves.
        collection.setSubCategories(collections(json.optJSONArray("children")));
        return collection;
    }

    ArrayList<BannerItem> banners(JSONArray list) throws JSONException {
        ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
        for (int i = 0; list != null && i < list.length(); i++) {
            banners.add(banner(list.getJSONObject(i)));
        }
        return banners;
    }

    BannerItem banner(JSONObject json) throws JSONException {
        BannerItem item = new BannerItem();
        item.setId(json.optString("id"));
        item.setTitle(json.optString("title"));
        // The shop's type word is translated to the app's string before it is stored.
        item.setType(type(json.optString("type")));
        item.setLink(json.optString("link"));
        String url = json.optString("image");
        // The same image address is stored twice: as an image model at position 1 and as the
        // banner's image path.
        item.setImage(image(url, 1));
        Banner banner = new Banner();
        banner.setImagePath(url);
        item.setBanner(banner);
        // A linked collection is read in full, its children included.
        if (json.has("collection")) {
            item.setCategoryModel(collection(json.getJSONObject("collection")));
        }
        return item;
    }

    private String type(String shopType) {
        // Known shop types map to the app's strings; any other value passes through unchanged.
        if (shopType.equals("category")) {
            return context.getString(R.string.category);
        } else if (shopType.equals("product")) {
            return context.getString(R.string.product);
        } else if (shopType.equals("webview")) {
            return context.getString(R.string.webview);
        }
        return shopType;
    }

    ArrayList<SortTypeModel> sortOptions(JSONArray list) throws JSONException {
        ArrayList<SortTypeModel> options = new ArrayList<SortTypeModel>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            SortTypeModel option = new SortTypeModel();
            // The id is required and serves as both id and code.
            option.setId(json.getString("id"));
            option.setCode(json.getString("id"));
            option.setName(json.optString("name"));
            option.setField(json.optString("field"));
            option.setDirection(json.optString("direction"));
            options.add(option);
        }
        return options;
    }

    ArrayList<FilterCategory> filters(JSONArray list) throws JSONException {
        ArrayList<FilterCategory> filters = new ArrayList<FilterCategory>();
        // Unlike the other readers, each filter must have a name and a values array, and each
        // value object a value field; any gap throws.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            FilterCategory filter = new FilterCategory();
            filter.setName(json.getString("name"));
            ArrayList<FieldItem> items = new ArrayList<FieldItem>();
            JSONArray values = json.getJSONArray("values");
            for (int j = 0; j < values.length(); j++) {
                FieldItem item = new FieldItem();
                item.setTitle(values.getJSONObject(j).getString("value"));
                items.add(item);
            }
            filter.setItems(items);
            filters.add(filter);
        }
        return filters;
    }

    ArrayList<FavoriteItem> favorites(JSONArray list) throws JSONException {
        ArrayList<FavoriteItem> favorites = new ArrayList<FavoriteItem>();
        // Favourites are read as list products, without description or size chart, and each is
        // wrapped in a favourite item.
        for (Product product : products(list, false)) {
            FavoriteItem item = new FavoriteItem();
            item.setProduct(product);
            favorites.add(item);
        }
        return favorites;
    }
}
