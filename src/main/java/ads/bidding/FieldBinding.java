package ads.bidding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the JSON key an AdPayload field is bound from, and how its value is read. Kept at run time,
 * since the binding reads it by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldBinding {

    /**
     * The JSON key the field's value is read from.
     */
    String fieldName();

    /**
     * How that key's value is read into the field.
     */
    FieldType fieldType();
}
