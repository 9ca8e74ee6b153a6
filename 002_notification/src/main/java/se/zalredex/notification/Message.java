/*
 * Describes one notification as a value object that travels between processes as a Parcel. Callers
 * fill a Builder, whose defaults cover every field except the id, and build copies its current
 * values into the private constructor. writeToParcel and the Parcel constructor handle the same
 * fields in the same fixed order, and the last four fields fall back to defaults if reading them
 * throws. After construction, only dtcId can change, through setDtcId.
 */
package se.zalredex.notification;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Message implements Parcelable {

    /**
     * With SOURCE retention this only lets lint check that level arguments are one of the four
     * LEVEL_ constants; nothing is checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
        LEVEL_SYSTEM, LEVEL_INFO, LEVEL_WARNING, LEVEL_CRITICAL
    })
    public @interface Severity {
    }

    /**
     * Levels are spaced by 10 and ordered by severity so that MessageManager can filter with a
     * plain numeric comparison: a message passes when its level is at least the enabled level.
     */
    public static final int LEVEL_SYSTEM   =  0;
    public static final int LEVEL_INFO     = 10;
    public static final int LEVEL_WARNING  = 20;
    public static final int LEVEL_CRITICAL = 30;

    public static final int PRIORITY_NONE   =    0;
    public static final int PRIORITY_LOW    = 1000;
    public static final int PRIORITY_MEDIUM = 2000;
    public static final int PRIORITY_HIGH   = 3000;

    /**
     * UNDEFINED is the default for bannerTimeout and minimumTimeActive, both in Builder and when
     * those values cannot be read from a Parcel.
     */
    public static final int UNDEFINED = -1;
    public static final int NO_TIMEOUT = 0;
    public static final int TIMEOUT_SHORT = 5;
    public static final int TIMEOUT_MEDIUM = 10;
    public static final int TIMEOUT_LONG = 15;
    public static final int TIMEOUT_EXTRA_LONG = 30;

    public static final String APP_SYS_NOTIFICATION = "APP_SYS";
    public static final String MACHINE_NOTIFICATION = "MACHINE";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
        APP_SYS_NOTIFICATION, MACHINE_NOTIFICATION
    })
    public @interface NotificationCategory {
    }

    /**
     * Bit that hideHeadsUp sets in flags and that shownAsHeadsUp tests; any further flag needs a
     * different bit so setFlag can toggle each one independently.
     */
    private static final int FLAG_NO_HEADSUP = 1 << 0;

    private final int id;
    private final int level;
    private final int priority;
    private final String title;
    private final String summary;
    private final String detailedDescription;
    private final int timeout;
    private final PendingIntent action;
    private final String actionName;
    private final int iconResId;
    private final String category;
    private final int flags;
    private final int audioResId;
    private final int bannerTimeout;
    private final boolean excludeFromHistory;
    private final int minimumTimeActive;
    /**
     * The only non-final field, so that setDtcId can change it after build.
     */
    private String dtcId;

    /**
     * Parameter order differs from field order (timeout before title, dtcId before action); build
     * must pass arguments in exactly this order, because many share a type and a swap would still
     * compile.
     */
    private Message(int id, int level, int priority, int timeout, String title,
                    String summary, String detailedDescription, String dtcId, PendingIntent action,
                    String actionName, int iconResId, String category, int flags,
                    int audioResId, int bannerTimeout, int minimumTimeActive,
                    boolean excludeFromHistory) {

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
        this.bannerTimeout = bannerTimeout;
        this.minimumTimeActive = minimumTimeActive;
        this.excludeFromHistory = excludeFromHistory;
    }

    /**
     * Each setter stores its value and returns the same builder for chaining; unset fields keep
     * the defaults below. A builder can be reused, and each build call creates a new Message from
     * whatever values it holds at that moment.
     */
    public static class Builder {
        private final int id;
        /**
         * Defaults are info level, no priority, no timeout, empty strings, no action, no icon or
         * audio resource, the APP_SYS category and no flags.
         */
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
        private int bannerTimeout = UNDEFINED;
        private int minimumTimeActive = UNDEFINED;
        private boolean excludeFromHistory = false;

        public Builder(int id) {
            this.id = id;
        }

        @NonNull
        public Builder level(@Severity int level) {
            this.level = level;
            return this;
        }

        @NonNull
        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        @NonNull
        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        @NonNull
        public Builder title(@NonNull String title) {
            this.title = title;
            return this;
        }

        @NonNull
        public Builder summary(@NonNull String summary) {
            this.summary = summary;
            return this;
        }

        @NonNull
        public Builder detailedDescription(@NonNull String detailedDescription) {
            this.detailedDescription = detailedDescription;
            return this;
        }

        @NonNull
        public Builder dtcId(@NonNull String dtcId) {
            this.dtcId = dtcId;
            return this;
        }

        @NonNull
        public Builder action(@Nullable PendingIntent action) {
            this.action = action;
            return this;
        }

        @NonNull
        public Builder actionName(@NonNull String actionName) {
            this.actionName = actionName;
            return this;
        }

        @NonNull
        public Builder icon(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        @NonNull
        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder hideHeadsUp() {
            return setFlag(FLAG_NO_HEADSUP, true);
        }

        @NonNull
        private Builder setFlag(int mask, boolean on) {
            if (on) {
                flags |= mask;
            } else {
                flags &= ~mask;
            }
            return this;
        }

        @NonNull
        public Builder audio(int audioResId) {
            this.audioResId = audioResId;
            return this;
        }

        @NonNull
        public Builder bannerTimeout(int bannerTimeout) {
            this.bannerTimeout = bannerTimeout;
            return this;
        }

        @NonNull
        public Builder minimumTimeActive(int minimumTimeActive) {
            this.minimumTimeActive = minimumTimeActive;
            return this;
        }

        // Option to exclude this message from any type of history log.
        @NonNull
        public Builder excludeFromHistory(boolean excludeFromHistory) {
            this.excludeFromHistory = excludeFromHistory;
            return this;
        }

        /**
         * Hands every builder field to the private constructor; a field added to Message must be
         * added here, to the constructor, and to both parcel methods.
         */
        @NonNull public Message build() {
            return new Message(id, level, priority, timeout, title, summary, detailedDescription, 
                    dtcId, action, actionName, iconResId, category, flags, audioResId,
                    bannerTimeout, minimumTimeActive, excludeFromHistory);
        }
    }

    /**
     * A Parcel carries no field names, so the reads must follow writeToParcel's write order
     * exactly; reordering or adding a field means changing both methods together.
     */
    private Message(Parcel in) {
        id = in.readInt();
        level = in.readInt();
        priority = in.readInt();
        timeout = in.readInt();
        title = in.readString();
        summary = in.readString();
        detailedDescription = in.readString();
        dtcId = in.readString();
        // Uses PendingIntent's class loader to recreate the action; a null written by
        // writeParcelable reads back as null.
        action = in.readParcelable(PendingIntent.class.getClassLoader());
        actionName = in.readString();
        iconResId = in.readInt();
        category = in.readString();
        // From flags onward, ints and the boolean go through helpers that substitute a default if
        // the read throws, instead of failing the whole unparcel.
        flags = readIntOrDefault(in, 0);
        audioResId = in.readInt();
        bannerTimeout = readIntOrDefault(in, UNDEFINED);
        minimumTimeActive = readIntOrDefault(in, UNDEFINED);
        excludeFromHistory = readBooleanOrDefault(in, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeInt(priority);
        dest.writeInt(timeout);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(detailedDescription);
        dest.writeString(dtcId);
        dest.writeParcelable(action, flags);
        dest.writeString(actionName);
        dest.writeInt(iconResId);
        dest.writeString(category);
        dest.writeInt(this.flags);
        dest.writeInt(audioResId);
        dest.writeInt(bannerTimeout);
        dest.writeInt(minimumTimeActive);
        dest.writeBoolean(excludeFromHistory);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild a Message from a Parcel and to allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getPriority() {
        return priority;
    }

    public int getTimeout() {
        return timeout;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getSummary() {
        return summary;
    }

    @NonNull
    public String getDetailedDescription() { return detailedDescription; }

    @NonNull
    public String getDtcId() {
        return dtcId;
    }

    /**
     * Changes this instance in place and returns it for chaining, so anyone holding a reference to
     * this Message sees the new id.
     */
    @NonNull
    public Message setDtcId(String dtcId) {
        this.dtcId = dtcId;
        return this;
    }

    @Nullable
    public PendingIntent getAction() {
        return action;
    }

    @NonNull
    public String getActionName() {
        return this.actionName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getCategory() {
        return category;
    }

    /**
     * True while the no-heads-up bit is clear; for example, the default flags of 0 give true, and
     * after hideHeadsUp the flags are 1 and this gives false.
     */
    public boolean shownAsHeadsUp() {
        return (flags & FLAG_NO_HEADSUP) == 0;
    }

    int getFlags() {
        return flags;
    }

    public int getAudioResId() {
        return audioResId;
    }

    public int getBannerTimeout() {
        return bannerTimeout;
    }

    public int getMinimumTimeActive() {
        return minimumTimeActive;
    }

    public boolean getExcludeFromHistory() {
        return excludeFromHistory;
    }

    @NonNull
    @Override
    public String toString() {
        return "Id: " + id + " Level: " + level + " Priority: " + priority + " Timeout: " + timeout + " Title: " + title + " Summary: " + summary + " DetailedDescription: " + detailedDescription + " DtcId: " + dtcId + " Action: " + action + " ActionName: " + actionName + " IconResId: " + iconResId + " Category: " + category + " Flags: " + flags + " AudioResId: " + audioResId + " BannerTimeout: " + bannerTimeout + " MinimumTimeActive: " + minimumTimeActive + " ExcludeFromHistory: " + excludeFromHistory;
    }

    /**
     * If readInt throws for any reason, the caller's default is returned, so the field gets a
     * fallback value instead of the unparcel failing.
     */
    private int readIntOrDefault(Parcel in, int defaultValue) {
        try {
            return in.readInt();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The boolean counterpart of readIntOrDefault, used for excludeFromHistory with a default of
     * false.
     */
    private boolean readBooleanOrDefault(Parcel in, boolean defaultValue) {
        try {
            return in.readBoolean();
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
