/*
 * Checks two RxJava helpers with no device or server. The tests confirm that RxBus delivers each
 * posted event only to subscribers of that event's type, and that an unsubscribed observer gets no
 * more events. They also confirm that BaseFun1 lets a root response with code 0 through and turns
 * any other code into a BaseCodeException carrying that code and the message.
 */
package com.brasara.emoji.model.rxjava;

import com.brasara.emoji.bean.RootBean;
import com.brasara.emoji.event.LoginOutEvent;
import com.brasara.emoji.event.SearchKeyEvent;
import com.brasara.emoji.util.http.BaseCodeException;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class RxJavaHelpersTest {

    @Test
    public void busDeliversEachEventToTheSubscribersOfItsType() {
        final List<String> keys = new ArrayList<>();
        final int[] logouts = {0};
        Subscription keySubscription = RxBus.getDefault().toObserverable(SearchKeyEvent.class).subscribe(new Action1<SearchKeyEvent>() {
            @Override
            public void call(SearchKeyEvent event) {
                keys.add(event.getKey());
            }
        });
        Subscription logoutSubscription = RxBus.getDefault().toObserverable(LoginOutEvent.class).subscribe(new Action1<LoginOutEvent>() {
            @Override
            public void call(LoginOutEvent event) {
                logouts[0]++;
            }
        });
        // Posting happens synchronously, because the counts are checked without any wait.
        RxBus.getDefault().post(new SearchKeyEvent("cat"));
        RxBus.getDefault().post(new LoginOutEvent());
        keySubscription.unsubscribe();
        // "dog" is posted after the key subscription is gone, so only "cat" may be recorded.
        RxBus.getDefault().post(new SearchKeyEvent("dog"));
        logoutSubscription.unsubscribe();

        assertEquals(1, keys.size());
        assertEquals("cat", keys.get(0));
        assertEquals(1, logouts[0]);
    }

    @Test
    public void nonZeroCodeBecomesBaseCodeException() {
        BaseFun1<RootBean, Void> check = new BaseFun1<>();
        // A code 0 response must pass without throwing. The res body is empty because only the
        // code is checked.
        check.call(new Gson().fromJson("{\"code\":0,\"res\":{}}", RootBean.class));
        try {
            check.call(new Gson().fromJson("{\"code\":4,\"msg\":\"session invalid\"}", RootBean.class));
            fail("code 4 passed the check");
        } catch (BaseCodeException e) {
            assertEquals(4, e.getCode());
            // The response's msg becomes the exception message.
            assertEquals("session invalid", e.getMessage());
        }
    }
}
