/*
 * Conversions AdPayload's binding applies to a JSON value.
 */
package ads.bidding;

public enum FieldType {

    PARSE_TYPE_INTEGER,
    PARSE_TYPE_STRING,
    PARSE_TYPE_LIST_STRING,
    PARSE_TYPE_MAP_STRING

}
