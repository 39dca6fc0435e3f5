package nhf.nhf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks code that must keep its name (it is reached by name from outside). */
@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
