/*
 * Subscribes to two keys through the bus singleton, one with no type filter and one filtered to
 * Boolean, then posts a mix of events and checks what each subscriber got. The assertions run
 * right after posting, with no waiting, so delivery finishes inside each post or send call.
 * Unsubscribing at the end matters because the singleton outlives the test.
 */
package com.android.commonbase.core.bus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/** Events reach the subscribers of their own key, in order, on the posting thread. */
public class RxBusTest {

    @Test
    public void deliversByKeyAndTypeUntilUnsubscribed() {
        final List<Object> updates = new ArrayList<>();
        final List<Object> attaches = new ArrayList<>();
        // A null type accepts any payload, so the null posted below arrives as a null element.
        Subscription updateSub = RxBus.getInstance().toObservable("rxbus_device_updatename", null).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                updates.add(o);
            }
        });
        Subscription attachSub = RxBus.getDefault().observe("rxbus_wifiattach_device", Boolean.class).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean b) {
                attaches.add(b);
            }
        });

        RxBus.getInstance().post("rxbus_device_updatename", null);
        RxBus.getInstance().post("rxbus_wifiattach_device", true);
        // A String under the Boolean key is skipped without ending the stream, so false still
        // arrives after it.
        RxBus.getInstance().send("rxbus_wifiattach_device", "not a boolean");
        RxBus.getInstance().post("rxbus_wifiattach_device", false);
        RxBus.getInstance().post("rxbus_other_key", true);

        assertEquals(Arrays.asList((Object) null), updates);
        assertEquals(Arrays.<Object>asList(true, false), attaches);

        updateSub.unsubscribe();
        attachSub.unsubscribe();
        // Posted after unsubscribing; the count staying at 1 shows delivery has stopped.
        RxBus.getInstance().post("rxbus_device_updatename", "again");
        assertEquals(1, updates.size());
    }
}
