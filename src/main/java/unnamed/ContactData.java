package unnamed;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * One customer (or QBO job) row as CustomerManager loads, edits and saves it. The tax, terms and
 * tax code holders are never null. A job has a parent job id (its direct parent); the parent
 * customer fields name the top customer of the hierarchy.
 */
public final class ContactData
{
    public String name;
    public String companyName;
    public String customerId;
    public String parentJobId;
    public String parentJobName;
    public String parentCustomerId;
    public String parentCustomerName;
    public String fullyQualifiedId;
    public String syncToken;
    public String phoneMain;
    public String phoneAlt;
    public String phoneFax;
    public String email;
    public String billStreet1;
    public String billStreet2;
    public String billStreet3;
    public String billCity;
    public String billState;
    public String billZip;
    public String billCountry;
    public String shipStreet1;
    public String shipStreet2;
    public String shipStreet3;
    public String shipCity;
    public String shipState;
    public String shipZip;
    public String shipCountry;
    public boolean billWithParent;
    public Calendar lastUpdateTime;
    public double openBalance;
    /** extra = tax external id, key = tax name, value = row id. */
    public KeyValueTriple tax = new KeyValueTriple();
    /** name = terms external id, description = terms name. */
    public IdNamePair terms = new IdNamePair();
    /** value = tax code external id, key = tax code name. */
    public KeyValuePair taxCode = new KeyValuePair();

    public boolean isJob()
    {
        return !TextUtils.isEmpty(parentJobId);
    }
}
