package se.zalredex.notification.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

import se.zalredex.MessagesProvider;
import se.zalredex.diagnosticcenter.service.MessageHandlerService;
import se.zalredex.notification.Message;
import se.zalredex.notification.MessageManager;

/**
 * The library's example: an app on a device hands MessageManager a few messages, then the example
 * prints what the device's notification system shows. Robolectric is the host: it plays the device,
 * chosen with -Ddevice, -Dmodel or -Dproduct, and the stand-ins of stubs/ play the SID and ZbAlert
 * clients. Run it with -Dtest=Example; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        // The device, set before MessageManager first loads.
        ShadowBuild.setDevice(System.getProperty("device", Build.DEVICE));
        ShadowBuild.setModel(System.getProperty("model", Build.MODEL));
        ShadowBuild.setProduct(System.getProperty("product", Build.PRODUCT));
        Application app = RuntimeEnvironment.getApplication();
        MessagesProvider zbAlert = Robolectric.setupContentProvider(MessagesProvider.class, MessagesProvider.AUTHORITY);

        // The app.
        MessageManager manager = new MessageManager(app);
        manager.addMessage(new Message.Builder(1).level(Message.LEVEL_INFO).title("Service due")
                .summary("In 20 hours").build());
        manager.addMessage(new Message.Builder(2).level(Message.LEVEL_WARNING).title("Low fuel")
                .summary("10% left").build());
        manager.addMessage(new Message.Builder(3).level(Message.LEVEL_CRITICAL).title("Engine hot")
                .summary("Stop the machine").build());
        manager.forceAddMessage(new Message.Builder(2).level(Message.LEVEL_WARNING).title("Low fuel")
                .summary("5% left").build());
        manager.removeMessage(1);

        // The device delivers the started services to the SID client, then shows what it has.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(MessageHandlerService.class, intent).create().startCommand(0, 1);
        }
        // Surefire runs each part in its own folder.
        System.out.println(new File(System.getProperty("user.dir")).getName() + " on device " + Build.DEVICE + ", model " + Build.MODEL + ", product " + Build.PRODUCT
                + " shows:");
        for (StatusBarNotification shown : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Bundle extras = shown.getNotification().extras;
            print("notification", shown.getId(), extras.getCharSequence(Notification.EXTRA_TITLE),
                    extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (Bundle shown : MessageHandlerService.getMessages(app.getPackageName()).values()) {
            print("SID client", shown.getInt("id"), shown.getString("title"), shown.getString("summary"));
        }
        for (Message shown : zbAlert.getMessages().values()) {
            print("ZbAlert client", shown.getId(), shown.getTitle(), shown.getSummary());
        }
    }

    private static void print(String where, int id, CharSequence title, CharSequence summary) {
        System.out.println("  " + where + " " + id + ": " + title + " - " + summary);
    }
}
