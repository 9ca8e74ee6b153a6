package se.zalredex.notification;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.annotation.VisibleForTesting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A notification message. This object consists of main and extra contains.
 * The Id is used to identify a message.
 */
public class Message implements Parcelable {
    /**
     * Source-only annotations guide lint but check nothing at runtime, so any int can still be
     * passed. Levels rise with severity, and MessageManager compares them numerically, so new
     * levels must keep that order.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LEVEL_SYSTEM, LEVEL_INFO, LEVEL_WARNING, LEVEL_CRITICAL})
    public @interface Severity {}

    /**
     * No applicable.
     */
    public static final int LEVEL_SYSTEM = 0;

    /**
     * Information.
     */
    public static final int LEVEL_INFO = 10;

    /**
     * Warning.
     */
    public static final int LEVEL_WARNING = 20;

    /**
     * Critical.
     */
    public static final int LEVEL_CRITICAL = 30;

    /**
     * No priority.
     */
    public static final int PRIORITY_NONE = 0;

    /**
     * Low priority.
     */
    public static final int PRIORITY_LOW = 1000;

    /**
     * Medium priority.
     */
    public static final int PRIORITY_MEDIUM = 2000;

    /**
     * High priority.
     */
    public static final int PRIORITY_HIGH = 3000;

    /**
     * The message has no timeout.
     */
    public static final int NO_TIMEOUT = 0;

    /**
     * Short timeout for messages that only need to be shown briefly.
     */
    public static final int TIMEOUT_SHORT = 5; // In seconds

    /**
     * Medium timeout, a reasonable default when there is no better specification.
     */
    public static final int TIMEOUT_MEDIUM = 10; // In seconds

    /**
     * If you know the messages contains more significant information (longer messages),
     * you might want to use a much longer time-out.
     */
    public static final int TIMEOUT_LONG = 15; // In seconds

    /**
     * Extra long timeout.
     */
    public static final int TIMEOUT_EXTRA_LONG = 30; // In seconds

    /**
     * User application/ System category. This category means the message is used
     * by any user defined application.
     */
    public static final String APP_SYS_NOTIFICATION = "APP_SYS";

    /**
     * Machine category. This category means the message is used by any
     * internal system service connected to a machine/application.
     */
    public static final String MACHINE_NOTIFICATION = "MACHINE";

    /**
     * Possible flags used for Zb.
     * 0x1 - message will not popup in a head-up notification.
     */
    private static final int FLAG_NO_HEADSUP = 0x1;

    /**
     * Specifies the category of the message.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({APP_SYS_NOTIFICATION, MACHINE_NOTIFICATION})
    public @interface NotificationCategory {}

    /**
     * Id of message, used for identify it.
     */
    private final int id;

    /**
     * Severity level of the Message. This is used to differentiate between levels on Messages.
     */
    private final int level;

    /**
     * Priority of the Message, see the PRIORITY_ constants.
     */
    private final int priority;

    /**
     * Message timeout indicates when Message will be automatically removed in seconds.
     * If unassigned the default value is Message.NO_TIMEOUT that is zero seconds.
     */
    private final int timeout;

    /**
     * Title of the message.
     */
    @NonNull
    private final String title;

    /**
     * Summary or description of the message.
     */
    @NonNull
    private final String summary;

    /**
     * Detailed description of the message.
     */
    @NonNull
    private final String detailedDescription;

    /**
     * Customer specific diagnostic trouble code (DTC) for current message.
     */
    @NonNull
    private String dtcId;

    /**
     * An optional action can be defined to be performed when user interact with the message.
     */
    @Nullable
    private final PendingIntent action;
    /**
     * Description of the action can be used for user information purpose of what
     * will happen when user interacting with a message.
     */
    @NonNull
    private final String actionName;


    /**
     * Resource id of the icon for the notification.
     */
    private final int iconResId;

    /**
     * Specifies the category of the notification.
     */
    @NonNull
    @NotificationCategory
    private final String category;

    /**
     * Flags are used to distinguish something in ZBAlert only.
     */
    private final int flags;

    /**
     * Resource id of the audio for the bubble.
     */
    private final int audioResId;

    /**
     * Creating Message object calls by Builder only.
     */
    private Message(
            int id,
            int level,
            int priority,
            int timeout,
            @NonNull String title,
            @NonNull String summary,
            @NonNull String detailedDescription,
            @NonNull String dtcId,
            @Nullable PendingIntent action,
            @NonNull String actionName,
            int iconResId,
            @NonNull @NotificationCategory String category,
            int flags,
            int audioResId) {
        // Only reached from Builder.build, which supplies a default for every field.
        this.id = id;
        this.level = level;
        this.priority = priority;
        this.timeout = timeout;
        this.title = title;
        this.summary = summary;
        this.detailedDescription = detailedDescription;
        this.dtcId = dtcId;
        this.action = action;
        this.actionName = actionName;
        this.iconResId = iconResId;
        this.category = category;
        this.flags = flags;
        this.audioResId = audioResId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added, removed or moved
     * must change both methods the same way, because AdapterZb sends this layout to another
     * process.
     */
    private Message(Parcel p) {
        this.id = p.readInt();
        this.level = p.readInt();
        this.priority = p.readInt();
        this.timeout = p.readInt();
        this.title = p.readString();
        this.summary = p.readString();
        this.detailedDescription = p.readString();
        this.dtcId = p.readString();
        // The PendingIntent class loader is needed to rebuild the action. When no action was set,
        // null is read back.
        this.action = p.readParcelable(PendingIntent.class.getClassLoader());
        this.actionName = p.readString();
        this.iconResId = p.readInt();
        this.category = p.readString();

        // If the read throws, flags stay 0, which means heads-up is shown.
        int flags = 0;
        // Don't crash if flags are missing
        try {
            flags = p.readInt();
        } catch (Exception ignored) {
            /* no-op */
        }
        this.flags = flags;

        // Read after flags, matching the write order.
        this.audioResId = p.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.level);
        dest.writeInt(this.priority);
        dest.writeInt(this.timeout);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.detailedDescription);
        dest.writeString(this.dtcId);
        // The caller's write flags are passed on to the PendingIntent.
        dest.writeParcelable(this.action, flags);
        dest.writeString(this.actionName);
        dest.writeInt(this.iconResId);
        dest.writeString(this.category);
        // flags and audioResId come last and in this order, as the reader expects.
        dest.writeInt(this.flags);
        dest.writeInt(this.audioResId);
    }

    /**
     * Required by Parcelable. Bundle, Intent and ContentResolver.call extras rebuild Message
     * through this creator.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Returns id of the Message.
     */
    public int getId() {
        return this.id;
    }

    /**
     * Returns level of the Message.
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * Returns priority of the Message.
     */
    public int getPriority() {
        return this.priority;
    }

    /**
     * Returns timeout of the Message.
     */
    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Returns the title of the Message.
     */
    @NonNull
    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the summary of the Message.
     */
    @NonNull
    public String getSummary() {
        return this.summary;
    }

    /**
     * Returns detailed description of the Message.
     */
    @NonNull
    public String getDetailedDescription() {
        return this.detailedDescription;
    }

    /**
     * Returns the DTC id of the Message.
     */
    @NonNull
    public String getDtcId() {
        return this.dtcId;
    }

    /**
     * Sets the message DTC id.
     */
    @NonNull
    public Message setDtcId(String dtcId) {
        // dtcId is the only field that can change after build. This changes the same instance and
        // returns it for chaining.
        this.dtcId = dtcId;
        return this;
    }

    /**
     * Returns action of the Message.
     */
    @Nullable
    public PendingIntent getAction() {
        return this.action;
    }

    /**
     * Returns action name of the Message.
     */
    @NonNull
    public String getActionName() {
        return this.actionName;
    }

    /**
     * Returns the resource id of the notification icon.
     */
    public int getIconResId() {
        return this.iconResId;
    }

    /**
     * Returns  category of the Message.
     */
    public String getCategory() {
        return category;
    }

    /**
     * Returns true if message is showing as heads-up notification.
     */
    public boolean shownAsHeadsUp() {
        // True when bit 0x1 is clear. For example, flags 0 gives true and flags 0x1 gives false.
        return (flags & FLAG_NO_HEADSUP) == 0;
    }

    /**
     * Returns flags of the Message.
     */
    @VisibleForTesting
    int getFlags() {
        // Package-private. AdapterSid reads it to send the raw flags.
        return flags;
    }

    /**
     * Returns the message audio resource.
     */
    public int getAudioResId() {
        return audioResId;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists every field, including the full title, summary and description.
        final StringBuilder sb = new StringBuilder();
        sb.append("Id: ").append(id);
        sb.append(" Level: ").append(level);
        sb.append(" Priority: ").append(priority);
        sb.append(" Timeout: ").append(timeout);
        sb.append(" Title: ").append(title);
        sb.append(" Summary: ").append(summary);
        sb.append(" DetailedDescription: ").append(detailedDescription);
        sb.append(" DtcId: ").append(dtcId);
        sb.append(" Action: ").append(action);
        sb.append(" ActionName: ").append(actionName);
        sb.append(" IconResId: ").append(iconResId);
        sb.append(" Category: ").append(category);
        sb.append(" Flags: ").append(flags);
        sb.append(" AudioResId: ").append(audioResId);
        return sb.toString();
    }

    /**
     * Message Builder used to create a message instance.
     *
     * This class is NOT Thread-safe.
     */
    public static class Builder {
        /**
         * Defaults used when a setter is not called: INFO level, no priority, no timeout, empty
         * strings, no action, resource ids 0 and the APP_SYS category.
         */
        private final int id;
        private int level = LEVEL_INFO;
        private int priority = PRIORITY_NONE;
        private int timeout = NO_TIMEOUT;
        private String title = "";
        private String summary = "";
        private String detailedDescription = "";
        private String dtcId = "";
        private PendingIntent action = null;
        private String actionName = "";
        private int iconResId = 0;
        private String category = APP_SYS_NOTIFICATION;
        private int flags = 0;
        private int audioResId = 0;

        /**
         * Creates an instance of Builder.
         */
        public Builder(int id) {
            // The id is fixed here and no later setter changes it.
            this.id = id;
        }

        /**
         * Specify the level of the Message.
         */
        public @NonNull Builder level(@Severity int level) {
            this.level = level;
            return this;
        }

        /**
         * Specify the priority of the Message.
         */
        public @NonNull Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Specify the timeout of the Message in seconds.
         */
        public @NonNull Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Specify the Message title.
         */
        public @NonNull Builder title(@NonNull String title) {
            this.title = title;
            return this;
        }

        /**
         * Specify the Message summary.
         */
        public @NonNull Builder summary(@NonNull String summary) {
            this.summary = summary;
            return this;
        }

        /**
         * Specify the Message detailed description.
         */
        public @NonNull Builder detailedDescription(@NonNull String detailedDescription) {
            this.detailedDescription = detailedDescription;
            return this;
        }

        /**
         * Specify the Message customer specific DTC id.
         */
        public @NonNull Builder dtcId(@NonNull String dtcId) {
            this.dtcId = dtcId;
            return this;
        }

        /**
         * Specify the Message action.
         */
        public @NonNull Builder action(@Nullable PendingIntent action) {
            this.action = action;
            return this;
        }

        /**
         * Specify the Message action name.
         */
        public @NonNull Builder actionName(@NonNull String actionName) {
            this.actionName = actionName;
            return this;
        }

        /**
         * Specify the bubble icon.
         */
        public @NonNull Builder icon(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        /**
         * Specify Notification category of the Bubble.
         * The possibilities are:
         * APP_SYS_NOTIFICATION, MACHINE_NOTIFICATION
         */
        public @NonNull Builder category(@NotificationCategory String category) {
            // Any string is accepted; the StringDef only guides lint.
            this.category = category;
            return this;
        }

        /**
         * Specify that message shall not be shown as a heads-up notification.
         */
        public Builder hideHeadsUp() {
            // The only flag setter exposed, and nothing on this builder clears the bit once it is
            // set.
            return setFlag(FLAG_NO_HEADSUP, true);
        }

        /**
         * Sets or clears only the mask bits and leaves the others. For example, flags 0x1 with
         * mask 0x1 and value false gives 0x0.
         */
        @NonNull
        private Builder setFlag(final int mask, final boolean value) {
            if (value) {
                flags |= mask;
            } else {
                flags &= ~mask;
            }
            return this;
        }

        /**
         * Specify the bubble audio.
         */
        public @NonNull Builder audio(int audioResId) {
            this.audioResId = audioResId;
            return this;
        }

        /**
         * Builds an instance of {@link Message}.
         */
        public @NonNull Message build() {
            // Each call creates a new Message from the current values, so later builder changes do
            // not affect earlier results.
            return new Message(id, level, priority, timeout, title, summary, detailedDescription, dtcId, action,
                    actionName, iconResId, category, flags, audioResId);
        }
    }
}
