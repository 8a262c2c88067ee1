/*
 * Checks the offers section from two directions. In the first test, main is started with the
 * "offers" extra and the test follows the first offer from the list into OfferDetailsActivity and
 * out to the store link. In the second test, the test server fails the offers paths to check that
 * the list still loads when only the primary host fails, and that the empty view appears when both
 * hosts fail.
 */
package com.belmevo.brpro.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevo.brpro.AppTest;
import com.belmevo.brpro.R;
import com.belmevo.brpro.ui.main.MainActivity;
import com.belmevo.brpro.ui.offers.OfferDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OffersTest extends AppTest {

    /**
     * Casts the found view to TextView, so the id must belong to a TextView inside root, or the
     * cast or the getText call throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pushOpensTheGeneralOffersAndAnOfferBuysThroughTheAffiliateLink() {
        // The "offers" extra set to "1" takes main straight to the offers section, the same
        // routing PushRoutingTest checks through the container fragment.
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN).putExtra("offers", "1")).get();
        RecyclerView list = main.findViewById(R.id.offersList);
        assertEquals(4, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so only an
        // early position such as 0 is read here.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bola oficial do Brasileirão 2026", text(first, R.id.offer_title));

        first.findViewById(R.id.action_button).performClick();
        // Robolectric only records the intent and does not launch it, so the details screen is
        // built from that intent on the next line.
        Intent details = shadowOf(main).getNextStartedActivity();
        OfferDetailsActivity offer = Robolectric.buildActivity(OfferDetailsActivity.class, details).setup().get();
        settle();
        // The details views are read through the window's decor view, which holds the whole layout
        // of the built activity.
        assertEquals("Bola oficial do Brasileirão 2026", text(offer.getWindow().getDecorView(), R.id.offer_title));
        assertEquals("LOJA EXEMPLO", text(offer.getWindow().getDecorView(), R.id.offer_store));
        assertEquals("199.90", text(offer.getWindow().getDecorView(), R.id.offer_price));
        assertTrue(offer.findViewById(R.id.offer_buy_button).isShown());

        offer.findViewById(R.id.offer_buy_button).performClick();
        Intent store = shadowOf(offer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://example.com/loja/oferta-1", store.getDataString());
    }

    @Test
    public void offersFallBackToTheSecondaryHostAndShowTheEmptyViewWhenBothFail() {
        // Only the primary offers path fails here, and the count of 4 matches the first test,
        // which shows the list came from the secondary host.
        server.failPrefix("/extra-primary/offers");
        MainActivity main = startMain(new Intent(Intent.ACTION_MAIN)).get();
        main.openSection(R.id.menuitem_offers);
        settle();
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.offersList)).getAdapter().getItemCount());

        // The shorter prefix "/extra-" also matches the primary path and, as the test name says,
        // the secondary one, so both fetches fail and the adapter ends up empty.
        server.failPrefix("/extra-");
        main.openSection(R.id.menuitem_offers);
        settle();
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.offersList)).getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.emptyView).isShown());
        // Clears the failure so later tests in this class, which share the server, see a working
        // backend.
        server.failPrefix(null);
    }
}
