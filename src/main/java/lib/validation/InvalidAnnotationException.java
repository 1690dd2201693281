package lib.validation;

import java.lang.annotation.Annotation;

import org.junit.runners.model.FrameworkMember;

public class InvalidAnnotationException extends Exception {

    /**
     * Construct a new {@code InvalidAnnotationException}
     *
     * @param member The framework member this exception relates to.
     * @param clz    The annotation type.
     * @param format The description appended to the exception message.
     */
    public InvalidAnnotationException(FrameworkMember<?> member,
                                      Class<? extends Annotation> clz,
                                      String format) {
        // With clz Test, member name "run" and format "must be public", this gives "The @Test
        // 'run' must be public". format is inserted as plain text, not expanded as a pattern.
        super(String.format("The @%s '%s' %s", clz.getSimpleName(), member.getName(), format));
    }
}
