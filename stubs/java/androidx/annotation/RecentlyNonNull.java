// Stand-in: the Android SDK's android.jar carries this annotation and no Maven artifact does, so
// this plain copy of its shape lets VisionLog compile. It has no behaviour.
package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
