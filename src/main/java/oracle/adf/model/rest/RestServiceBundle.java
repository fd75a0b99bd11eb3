/*
 * Supplies the REST layer's message texts by key, as a ListResourceBundle backed by one static
 * table of key and text pairs. ResourceBundle lookups by this class's name load it as the base
 * bundle, and a bundle for a specific locale would take precedence for the keys it defines. The
 * get helper wraps that lookup for one key. Some texts are fragments rather than sentences: the
 * version-level title ends in a space so that a version name can follow it.
 */
package oracle.adf.model.rest;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The message texts of the REST service, by key: error messages and the descriptions written in
 * Swagger and OpenAPI documents.
 */
public class RestServiceBundle extends ListResourceBundle {
    /**
     * Each row is a key followed by its text. ListResourceBundle throws NullPointerException on a
     * null key or text when it loads the rows, and a repeated key keeps the text of its last row.
     */
    private static final Object[][] CONTENTS = {
        { "EXC_RES_INVALID_PRECONDITION", "The precondition of the request is not valid for this operation." },

        // request parts
        { "BODY_REQUEST_PARAMETER_DESCRIPTION", "The body of the request." },
        { "PATH_PARAMETER_DESCRIPTION", "The key of an item of the collection." },
        { "RESTFRAMEWORKVERSION_HEADER_DESCRIPTION", "The version of the REST framework the request is served with." },
        { "UPSERT_MODE_HEADER_DESCRIPTION", "When true, a POST updates the item with the given key if it exists, else creates it." },
        { "EFFECTIVEOF_HEADER_DESCRIPTION", "The effective date range the request applies to." },
        { "METADATA_CONTEXT_HEADER_DESCRIPTION", "The metadata context the request is served in." },

        // query parameters
        { "EXPAND_PARAMETER_DESCRIPTION", "The child collections to include in the item, or all." },
        { "FIELDS_PARAMETER_DESCRIPTION", "The attributes and child collections to include, for example Name;Employees:LastName." },
        { "ONLYDATA_PARAMETER_DESCRIPTION", "When true, only the attribute values are returned, without links." },
        { "DEPENDENCY_PARAMETER_DESCRIPTION", "Attribute values the returned values depend on, for example LocationId=1700." },
        { "LINKS_PARAMETER_DESCRIPTION", "The relations of the links to include, for example self,canonical." },
        { "LIMIT_PARAMETER_DESCRIPTION", "The greatest number of items to return." },
        { "OFFSET_PARAMETER_DESCRIPTION", "The index of the first item to return, from 0." },
        { "TOTALRESULTS_PARAMETER_DESCRIPTION", "When true, the number of all matching items is returned." },
        { "Q_PARAMETER_DESCRIPTION", "A filter of the items, for example Salary>10000;LastName=King." },
        { "ORDERBY_PARAMETER_DESCRIPTION", "The attributes to order the items by, for example LastName:asc." },
        { "FINDER_PARAMETER_DESCRIPTION", "A finder and its variables, for example findByLastName;LastName=King." },
        { "FINDER_PARAMETER_DESCRIPTION_FOR_SWAGGER", "The finder the list of values is read with." },
        { "EFFECTIVEDATE_PARAMETER_DESCRIPTION", "The date effective-dated items are read at, for example 2024-01-31." },

        // responses and their parts
        { "RESPONSE_DESCRIPTION", "The request succeeded." },
        { "NO_CONTENT_RESPONSE_DESCRIPTION", "The request succeeded and returns no content." },
        { "TITLE_FOR_VERSION_LEVEL_SWAGGER", "Resources of version " },
        { "ITEMS_IN_COLLECTION_DESCRIPTION", "The items of the collection." },
        { "KEY_STRING_DESCRIPTION", "The key of the item, as written in its path." },
        { "CHANGE_INDICATOR_ITEM_PROPERTY_DESCRIPTION", "The change indicator of the item, to send in If-Match." },
        { "LINKS_DESCRIPTION", "The links of the resource to related resources." },
        { "LINK_HREF_DESCRIPTION", "The URL of the related resource." },
        { "LINK_REL_DESCRIPTION", "The relation of the related resource to this one." },
        { "LINK_NAME_DESCRIPTION", "The name of the related resource." },
        { "LINK_KIND_DESCRIPTION", "The kind of the related resource." },
        { "TOTALRESULTS_COLLECTION_PROPERTY_DESCRIPTION", "The number of all matching items." },
        { "COUNT_COLLECTION_PROPERTY_DESCRIPTION", "The number of items returned." },
        { "HASMORE_COLLECTION_PROPERTY_DESCRIPTION", "Whether more items follow the ones returned." },
        { "LIMIT_COLLECTION_PROPERTY_DESCRIPTION", "The greatest number of items asked for." },
        { "OFFSET_COLLECTION_PROPERTY_DESCRIPTION", "The index of the first item returned." }
    };

    @Override
    protected Object[][] getContents() {
        // Returns the table itself; ListResourceBundle reads it into its own lookup the first time
        // a key is requested.
        return CONTENTS;
    }

    /**
     * @return the text of the key in the locale
     */
    public static String get(String key, Locale locale) {
        // getBundle caches bundles by name and locale, so repeated calls reuse one instance. A
        // locale with no bundle of its own falls back, through the default locale, to this class:
        // get("LIMIT_PARAMETER_DESCRIPTION", Locale.FRENCH) returns the text above unless a French
        // bundle exists. An unknown key throws MissingResourceException.
        return ResourceBundle.getBundle(RestServiceBundle.class.getName(), locale).getString(key);
    }
}
