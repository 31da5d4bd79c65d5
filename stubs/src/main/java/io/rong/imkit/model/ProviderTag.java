// Stand-in for RongCloud IMKit's ProviderTag: which content an item provider draws, and how its row looks.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** A spinner beside the bubble while sending. */
    boolean showProgress() default true;

    /** Read receipts come from the cloud; the stand-in shows none. */
    boolean showReadState() default false;

    /** A warning mark beside the bubble when sending failed. */
    boolean showWarning() default true;

    boolean showSummaryWithName() default true;

    boolean showPortrait() default true;

    /** A centred row without portraits (notices). */
    boolean centerInHorizontal() default false;
}
