package com.brisadex.westburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brisadex.westburger.host.Host;
import com.brisadex.westburger.host.SandboxRunner;
import com.brisadex.westburger.ui.loginmain.LoginMain;
import com.brisadex.westburger.ui.placeholder.place_holder;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 1: Splash exchanges keys with the server, then routes by the stored user. */
@RunWith(SandboxRunner.class)
public class StartTest {

    @Test
    public void withoutStoredUserOpensLoginMain() throws Exception {
        assertEquals(Login.class, Host.launch().getClass());
        assertTrue(Host.fragments().get(0) instanceof LoginMain);
    }

    @Test
    public void storedUserAcceptedOpensMainActivity() throws Exception {
        Journeys.signIn();
        assertEquals(MainActivity.class, Host.restart().getClass());
        // MainActivity: the toolbar's cart icon with the count, over the place_holder pager.
        assertEquals("0", ((TextView) Host.find("itemsInCart")).getText().toString());
        assertTrue(Host.fragments().stream().anyMatch(f -> f instanceof place_holder));
    }
}
