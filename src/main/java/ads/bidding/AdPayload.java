/*
 * Holds values read from a JSON object, with each public field tied by a FieldBinding annotation
 * to a short JSON key and to a FieldType that picks how the value is converted. fromJson creates
 * an instance and hands the JSON to bindFields, which walks the declared fields by reflection and
 * fills each annotated one. toString walks the same fields to print key and value pairs. Errors
 * during binding are swallowed, so a caller still gets an object when reading fails.
 * AdValueGatherer passes bidResults to ValueNode.resolve and uses requestId in select on the
 * result.
 */
package ads.bidding;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPayload {

    /**
     * Read with optInt, so a missing or non-numeric "v" key leaves 0.
     */
    @FieldBinding(fieldName = "v", fieldType = FieldType.PARSE_TYPE_INTEGER)
    public int version;

    /**
     * List fields stay null when their key is absent or not a JSON array, while string fields that
     * binding reaches become empty strings instead.
     */
    @FieldBinding(fieldName = "br", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> bidResults;

    @FieldBinding(fieldName = "rq", fieldType = FieldType.PARSE_TYPE_STRING)
    public String requestId;

    @FieldBinding(fieldName = "br2", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> secondaryBidResults;

    @FieldBinding(fieldName = "ti", fieldType = FieldType.PARSE_TYPE_STRING)
    public String title;

    @FieldBinding(fieldName = "de", fieldType = FieldType.PARSE_TYPE_STRING)
    public String description;

    @FieldBinding(fieldName = "bt", fieldType = FieldType.PARSE_TYPE_STRING)
    public String buttonText;

    @FieldBinding(fieldName = "dl", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> deepLinks;

    @FieldBinding(fieldName = "am", fieldType = FieldType.PARSE_TYPE_STRING)
    public String adMarkup;

    @FieldBinding(fieldName = "aman", fieldType = FieldType.PARSE_TYPE_STRING)
    public String adManufacturer;

    @FieldBinding(fieldName = "ampn", fieldType = FieldType.PARSE_TYPE_STRING)
    public String adPackageName;

    @FieldBinding(fieldName = "amav", fieldType = FieldType.PARSE_TYPE_STRING)
    public String adVersion;

    @FieldBinding(fieldName = "a", fieldType = FieldType.PARSE_TYPE_STRING)
    public String adId;

    @FieldBinding(fieldName = "aan", fieldType = FieldType.PARSE_TYPE_STRING)
    public String adAppName;

    @FieldBinding(fieldName = "apn", fieldType = FieldType.PARSE_TYPE_STRING)
    public String appPackageName;

    @FieldBinding(fieldName = "adl", fieldType = FieldType.PARSE_TYPE_STRING)
    public String adLandingUrl;

    @FieldBinding(fieldName = "vicu", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> videoClickUrls;

    @FieldBinding(fieldName = "viu", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> videoUrls;

    @FieldBinding(fieldName = "vie", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> videoEndUrls;

    @FieldBinding(fieldName = "iu", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> imageUrls;

    @FieldBinding(fieldName = "lp", fieldType = FieldType.PARSE_TYPE_STRING)
    public String landingPage;

    @FieldBinding(fieldName = "lp2", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> secondaryLandingPages;

    @FieldBinding(fieldName = "lae", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> adEventUrls;

    @FieldBinding(fieldName = "lad", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> adDownloadUrls;

    @FieldBinding(fieldName = "laiu", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> impressionUrls;

    @FieldBinding(fieldName = "lacu", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> clickUrls;

    @FieldBinding(fieldName = "law", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> winUrls;

    @FieldBinding(fieldName = "lah", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> loseUrls;

    @FieldBinding(fieldName = "il", fieldType = FieldType.PARSE_TYPE_STRING)
    public String impressionLink;

    @FieldBinding(fieldName = "icu", fieldType = FieldType.PARSE_TYPE_STRING)
    public String iconUrl;

    @FieldBinding(fieldName = "iw", fieldType = FieldType.PARSE_TYPE_STRING)
    public String adWidth;

    @FieldBinding(fieldName = "ih", fieldType = FieldType.PARSE_TYPE_STRING)
    public String adHeight;

    @FieldBinding(fieldName = "amc", fieldType = FieldType.PARSE_TYPE_STRING)
    public String adCode;

    @FieldBinding(fieldName = "amdl", fieldType = FieldType.PARSE_TYPE_STRING)
    public String adDownloadLink;

    @FieldBinding(fieldName = "lavl", fieldType = FieldType.PARSE_TYPE_LIST_STRING)
    public List<String> adViewLogUrls;

    /**
     * Never returns null: a null json still yields an instance, because the NullPointerException
     * from the first opt call is caught inside bindFields and every field keeps its default.
     */
    public static AdPayload fromJson(JSONObject json) {
        AdPayload payload = new AdPayload();
        payload.populate(json);
        return payload;
    }

    private void populate(JSONObject json) {
        try {
            bindFields(json);
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * getDeclaredFields returns only fields declared in this class, not inherited ones, in no
     * promised order. The try covers the whole loop, so one failure stops binding for every field
     * not yet visited and keeps those already set.
     */
    private void bindFields(JSONObject json) throws IllegalAccessException {
        try {
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(FieldBinding.class)) {
                    field.setAccessible(true);
                    FieldBinding annotation = field.getAnnotation(FieldBinding.class);
                    if (annotation.fieldType() == FieldType.PARSE_TYPE_INTEGER) {
                        field.set(this, json.optInt(annotation.fieldName()));
                    } else if (annotation.fieldType() == FieldType.PARSE_TYPE_STRING) {
                        // optString yields an empty string for a missing key, so a string field
                        // reached by the loop is never null afterwards.
                        field.set(this, json.optString(annotation.fieldName()));
                    } else if (annotation.fieldType() == FieldType.PARSE_TYPE_LIST_STRING) {
                        JSONArray jsonArray = json.optJSONArray(annotation.fieldName());
                        // A new list is assigned only when the key holds an array; otherwise the
                        // field keeps whatever value it already had, which is null on a fresh
                        // instance.
                        if (jsonArray != null) {
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getString can throw for an element it cannot return as a string,
                                // and that throw ends the whole binding pass through the outer
                                // catch.
                                list.add(jsonArray.getString(i));
                            }
                            field.set(this, list);
                        }
                    } else if (annotation.fieldType() == FieldType.PARSE_TYPE_MAP_STRING) {
                        // Every key of the nested object is copied into a new HashMap, so the key
                        // order of the JSON is not kept.
                        JSONObject jsonObject = json.optJSONObject(annotation.fieldName());
                        if (jsonObject != null) {
                            Map<String, String> map = new HashMap<>();
                            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                                String key = it.next();
                                map.put(key, jsonObject.getString(key));
                            }
                            field.set(this, map);
                        }
                    }

                }
            }
        } catch (Exception e) {
            // 忽略异常
        }

    }

    /**
     * Produces text such as {v = 3 , br = [a, b] , rq = x , } in getDeclaredFields order, with a
     * separator after the last entry. If a read fails, the list ends early, but the closing brace
     * is still appended because it comes after the catch.
     */
    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        try {
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(FieldBinding.class)) {
                    field.setAccessible(true);
                    FieldBinding annotation = field.getAnnotation(FieldBinding.class);
                    sb.append(annotation.fieldName());
                    sb.append(" = ");
                    sb.append(field.get(this));
                    sb.append(" , ");
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }
        sb.append("}");
        return sb.toString();
    }

}
