/*
 * Writes a geocoded Address into a customer row through the content resolver, doing the whole
 * update from the constructor. saveAs picks the b_ column set when it equals
 * GPSService.billingAddressExtra, and the s_ set for any other value, including null.
 */
package unnamed;

import android.content.ContentValues;
import android.location.Address;
import android.net.Uri;
import android.text.TextUtils;

import com.intuit.quickbooks.contacts.model.GPSService;

public final class AddressSaver
{

    public AddressSaver(Address address, Uri customerUri, String saveAs)
    {
        this.address = address;
        uri = customerUri;
        // A null address skips the write entirely and raises nothing.
        if(this.address != null)
            if(GPSService.billingAddressExtra.equals(saveAs))
                writeAddressColumns("b_street1", "b_street2", "b_street3", "b_city", "b_state", "b_zip", "b_country");
            else
                writeAddressColumns("s_street1", "s_street2", "s_street3", "s_city", "s_state", "s_zip", "s_country");
    }

    private void writeAddressColumns(String address1Column, String address2Column, String address3Column, String cityColumn, String stateColumn, String zipColumn, String countryColumn)
    {
        String address1 = address.getAddressLine(0);
        String city = address.getLocality();
        String state = address.getAdminArea();
        String zip = address.getPostalCode();
        String country = address.getCountryName();
        ContentValues resultValues = new ContentValues(8);
        // The update runs only if at least one of the five fields is non-empty, so an all-empty
        // result leaves the row untouched. Otherwise nulls become "": a result with only a city
        // overwrites street, state, zip and country with "".
        if(!TextUtils.isEmpty(address1) || !TextUtils.isEmpty(city) || !TextUtils.isEmpty(state) || !TextUtils.isEmpty(zip) || !TextUtils.isEmpty(country))
        {
            resultValues.put(address1Column, address1 != null ? address1 : "");
            resultValues.put(address2Column, "");
            resultValues.put(address3Column, "");
            resultValues.put(cityColumn, city != null ? city : "");
            resultValues.put(stateColumn, state != null ? state : "");
            resultValues.put(zipColumn, zip != null ? zip : "");
            resultValues.put(countryColumn, country != null ? country : "");
            // Null selection and arguments make the update apply to whatever the uri identifies.
            AppConfig.appContext.getContentResolver().update(uri, resultValues, null, null);
            resultValues.clear();
        }
    }

    private Uri uri;
    private Address address;
}
