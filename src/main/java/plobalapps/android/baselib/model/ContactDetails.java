package plobalapps.android.baselib.model;

/**
 * The place given with the contact details.
 */
public class ContactDetails extends LocationItem {
}
