// Stand-in for EasyPermissions' annotation (pub.devrel.easypermissions; only served as 3.x for
// AndroidX, which this app does not use).
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method EasyPermissions runs again once every permission of the request with this code
 * is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
