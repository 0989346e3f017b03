/*
 * Keeps one instance per process, built on the first getInstance call; the constructor restores
 * the cart and wishlist from preferences. Setters replace whole lists and map null to an empty
 * list, so every list getter except getValidateList returns a non-null list. Cart and wishlist
 * changes are Java-serialized, Base64-encoded and written with apply; the other lists live only in
 * memory. Getters return the live lists rather than copies, so a caller that edits one changes the
 * cache without persisting it.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import plobalapps.android.baselib.model.BannerItem;
import plobalapps.android.baselib.model.FavoriteItem;
import plobalapps.android.baselib.models.Address;
import plobalapps.android.baselib.models.CartItem;
import plobalapps.android.baselib.models.CategoryModel;
import plobalapps.android.baselib.models.OrderDetail;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.Variant;

/**
 * Process-wide cache of the shop data the screens share: cart, wishlist, categories, home banners
 * and collections, order charges, the validated cart, the chosen address and the paging state of
 * the category list. The service fills it before it replies; the screens read it. The cart and the
 * wishlist are also kept in the "plobal_data_cache" preferences, so they survive a restart.
 */
public class DataManager {

    private static final String TAG = "DataManager";

    private static final String PREFS_NAME = "plobal_data_cache";

    private static final String KEY_CART = "cart_items";

    private static final String KEY_WISHLIST = "wishlist";

    private static DataManager instance;

    /**
     * Static rather than per instance, so it can be read and set without getInstance and is shared
     * across the process.
     */
    private static Address selectedAddress;

    private final SharedPreferences preferences;

    private ArrayList<CartItem> cartItems;

    private ArrayList<FavoriteItem> wishlist;

    /**
     * Set by every wishlist change and cleared only through setChanged, so screens can poll
     * hasChanged to refresh.
     */
    private boolean wishlistChanged;

    /**
     * Starts null, and its setters store null as given, unlike the other lists.
     */
    private ArrayList<CartItem> validateList;

    private ArrayList<OrderDetail> orderCharges = new ArrayList<>();

    private ArrayList<CategoryModel> collections = new ArrayList<>();

    private ArrayList<BannerItem> homeCollections = new ArrayList<>();

    private ArrayList<BannerItem> popularProducts = new ArrayList<>();

    /**
     * Starts true so that the first page of categories is requested.
     */
    private boolean moreData = true;

    private boolean productsLoaded;

    private boolean categoriesLoaded;

    private DataManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        cartItems = read(KEY_CART);
        wishlist = read(KEY_WISHLIST);
    }

    public static synchronized DataManager getInstance(Context context) {
        // The context is used only on the first call; later calls ignore their argument.
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new DataManager(app != null ? app : context);
        }
        return instance;
    }

    // Cart

    public synchronized ArrayList<CartItem> getCartItems() {
        return cartItems;
    }

    /**
     * Raw-typed view of the same cart list.
     */
    public synchronized ArrayList getCartList() {
        return cartItems;
    }

    public synchronized void setCartItems(ArrayList<CartItem> items) {
        cartItems = items != null ? items : new ArrayList<CartItem>();
        // Every change persists the whole list, not just the difference.
        write(KEY_CART, cartItems);
    }

    public synchronized ArrayList<CartItem> getValidateList() {
        return validateList;
    }

    public synchronized void setValidateList(ArrayList<CartItem> items) {
        validateList = items;
    }

    @SuppressWarnings("unchecked")
    public synchronized void setValidatedItems(ArrayList items) {
        validateList = items;
    }

    public synchronized ArrayList<OrderDetail> getOrderCharges() {
        return orderCharges;
    }

    public synchronized void setOrderCharges(ArrayList<OrderDetail> charges) {
        orderCharges = charges != null ? charges : new ArrayList<OrderDetail>();
    }

    public static synchronized Address getSelectedAddress() {
        return selectedAddress;
    }

    public static synchronized void setSelectedAddress(Address address) {
        selectedAddress = address;
    }

    // Wishlist

    public synchronized ArrayList<FavoriteItem> getWishlist() {
        return wishlist;
    }

    public synchronized void setWishlist(ArrayList<FavoriteItem> items) {
        wishlist = items != null ? items : new ArrayList<FavoriteItem>();
        wishlistChanged = true;
        write(KEY_WISHLIST, wishlist);
    }

    public synchronized void addToWishlist(FavoriteItem item) {
        // No duplicate check, so the same product can be added twice; removeFromWishlist then
        // removes only the first match.
        wishlist.add(item);
        wishlistChanged = true;
        write(KEY_WISHLIST, wishlist);
    }

    public synchronized boolean removeFromWishlist(Product product) {
        int index = getWishlistIndex(product);
        if (index == -1) {
            return false;
        }
        wishlist.remove(index);
        wishlistChanged = true;
        write(KEY_WISHLIST, wishlist);
        return true;
    }

    public synchronized boolean hasChanged() {
        return wishlistChanged;
    }

    public synchronized void setChanged(boolean changed) {
        wishlistChanged = changed;
    }

    /**
     * Position of the product in the wishlist, matched by product id, or -1 when it is not there.
     */
    public synchronized int getWishlistIndex(Product product) {
        // Ids are compared as strings, so an Integer 12 matches a stored "12"; a missing product
        // or id gives -1.
        Object id = product != null ? product.getId() : null;
        if (id == null) {
            return -1;
        }
        // Linear scan that returns the first match.
        for (int i = 0; i < wishlist.size(); i++) {
            FavoriteItem item = wishlist.get(i);
            if (item != null && item.getProduct() != null
                    && String.valueOf(id).equals(String.valueOf(item.getProduct().getId()))) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfProduct(Product product) {
        return getWishlistIndex(product);
    }

    public int indexOf(Product product) {
        return getWishlistIndex(product);
    }

    public int findIndex(Product product) {
        return getWishlistIndex(product);
    }

    // Variants

    public Variant getVariant(Product product, String variantId) {
        int index = getVariantIndex(product, variantId);
        // Returns null when the product, its variants or the id are missing, or when no variant
        // matches.
        return index == -1 ? null : product.getVariants().get(index);
    }

    /**
     * Position of the variant with this id among the product's variants, or -1.
     */
    public int getVariantIndex(Product product, String variantId) {
        if (product == null || product.getVariants() == null || variantId == null) {
            return -1;
        }
        ArrayList<Variant> variants = product.getVariants();
        for (int i = 0; i < variants.size(); i++) {
            Variant variant = variants.get(i);
            if (variant != null && variantId.equals(String.valueOf(variant.getId()))) {
                return i;
            }
        }
        return -1;
    }

    // Categories and home lists

    public synchronized ArrayList<CategoryModel> getCollections() {
        return collections;
    }

    public synchronized ArrayList<CategoryModel> getCategories() {
        return collections;
    }

    public synchronized void setCollections(ArrayList<CategoryModel> items) {
        collections = items != null ? items : new ArrayList<CategoryModel>();
    }

    public synchronized void addCollections(ArrayList<CategoryModel> items) {
        if (items != null) {
            // Appends for paging and ignores null; setCollections replaces the list for a first
            // page.
            collections.addAll(items);
        }
    }

    public synchronized ArrayList<BannerItem> getHomeCollections() {
        return homeCollections;
    }

    public synchronized void setHomeCollections(ArrayList<BannerItem> items) {
        homeCollections = items != null ? items : new ArrayList<BannerItem>();
    }

    public synchronized ArrayList<BannerItem> getPopularProducts() {
        return popularProducts;
    }

    public synchronized void setPopularProducts(ArrayList<BannerItem> items) {
        popularProducts = items != null ? items : new ArrayList<BannerItem>();
    }

    // Paging of the category list: requests 39 and then 40 while more data is expected.

    public synchronized boolean hasMoreData() {
        return moreData;
    }

    public synchronized boolean areProductsLoaded() {
        return productsLoaded;
    }

    public synchronized boolean areCategoriesLoaded() {
        return categoriesLoaded;
    }

    public boolean isPrimaryListComplete() {
        // The primary list is the products flag and the secondary list is the categories flag.
        return areProductsLoaded();
    }

    public boolean isSecondaryListComplete() {
        return areCategoriesLoaded();
    }

    public synchronized void setHasMoreData(boolean hasMore) {
        moreData = hasMore;
    }

    public synchronized void setProductsLoaded(boolean loaded) {
        productsLoaded = loaded;
    }

    public synchronized void setCategoriesLoaded(boolean loaded) {
        categoriesLoaded = loaded;
    }

    // Storage

    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> read(String key) {
        // A missing key yields an empty list.
        String stored = preferences.getString(key, null);
        if (stored != null) {
            try {
                ObjectInputStream in = new ObjectInputStream(
                        new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT)));
                try {
                    return (ArrayList<T>) in.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // A stored value that cannot be read back, for example after a class changes, is
                // deleted so the next start does not fail on it again.
                Log.e(TAG, "Discarding stored " + key, e);
                preferences.edit().remove(key).apply();
            }
        }
        return new ArrayList<>();
    }

    private void write(String key, ArrayList<?> items) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(items);
            out.close();
            // NO_WRAP output is read back by the DEFAULT decode in read(); apply stores in the
            // background.
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // On failure the previous stored value remains while memory already holds the new
            // list.
            Log.e(TAG, "Could not store " + key, e);
        }
    }
}
