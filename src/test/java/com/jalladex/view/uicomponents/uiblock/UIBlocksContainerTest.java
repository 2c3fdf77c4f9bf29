/*
 * Tests the UI blocks of a blocks page against the running app: an image banner, action buttons,
 * selectable list items, radio rows and the view reuse of list rows. The test starts the app,
 * opens a UIBlocksTestPage, adds blocks to its container, then checks the inflated views. Each
 * click listener records its name in one shared list, so the click order is checked at the end.
 * The banner is tapped last, because that tap opens a full-image sub-page on top.
 */
package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.AppHost;
import com.jalladex.ShadowGoogleApiAvailability;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ViewUtils;
import com.jalladex.androidutils.view.listeners.ActionClickListener;
import com.jalladex.androidutils.view.listeners.ClickEvent;
import com.jalladex.view.page.subpage.FullImageSubPage;
import com.oohlala.neumann.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The UI blocks of a blocks page of the running app: banner, buttons, selectable items, radio rows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class UIBlocksContainerTest {
	private AppHost app;
	private UIBlocksTestPage page;
	/**
	 * Filled by the listeners from click(), in the order the clicks reach them.
	 */
	private final List<String> clicks = new ArrayList<>();
	
	@After
	public void stop() {
		// The app is null if the test failed before AppHost.start returned.
		if (app != null) app.stop();
	}
	
	private ActionClickListener click(final String name) {
		// A listener that records the given name, so the test can check which blocks passed their
		// taps on.
		return new ActionClickListener(null) {
			@Override
			public void onClickImpl(View v, @NonNull ClickEvent event) {
				clicks.add(name);
				// Marks the click event as done once the name is recorded.
				event.complete();
			}
		};
	}
	
	private <V extends View> V find(AbstractUIB<?> block, int id) {
		// Looks only inside the block's own inflated view, so equal ids in other blocks don't
		// match.
		return block.getInflatedView().findViewById(id);
	}
	
	@Test
	public void bannerButtonsSelectableItemsAndRadioRows() throws Exception {
		app = AppHost.start(null);
		page = UIBlocksTestPage.open(app);
		
		// a banner without image is hidden; one with an image shows its title and opens the full image
		String image = ImageLoader.getResourceReference(R.drawable.ic_placeholder_link);
		UIBImageBanner noImage = page.blocks.addUIBlockItem(page.activity(), new UIBImageBanner.Params(page.activity()).setTitleText("Hidden"));
		UIBImageBanner banner = page.blocks.addUIBlockItem(page.activity(), new UIBImageBanner.Params(page.activity()).setImageUrl(image).setTitleText("Spring fair"));
		// Only the banner with an image URL is shown; the one with just a title is GONE.
		assertEquals(View.GONE, noImage.getInflatedView().getVisibility());
		assertTrue(app.texts().contains("Spring fair"));
		
		// buttons: text, margins, enabled state; a separator after a block when asked
		int childrenBefore = page.blocks.getChildCount();
		UIBButton ok = page.blocks.addUIBlockItem(page.activity(), UIBButton.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true));
		ok.setParams(new UIBButton.Params(page.activity()).setText(R.string.ok).setButtonMarginDIP(8).setOnClickListener(click("ok")));
		UIBButton disabled = page.blocks.addUIBlockItem(page.activity(), new UIBButton.Params(page.activity()).setText(R.string.cancel).setButtonEnabled(false));
		// Three new children: the two buttons plus the separator that setSeparatorAfter(true) adds
		// after the first one.
		assertEquals(childrenBefore + 3, page.blocks.getChildCount());
		Button okButton = find(ok, R.id.component_ui_block_action_button_action_button);
		assertEquals(page.activity().getString(R.string.ok), okButton.getText().toString());
		// The 8 dp margin is checked in pixels, rounded the same way the layout is expected to
		// round it.
		assertEquals(Math.round(ViewUtils.dpToPx(page.activity(), 8)), ((android.view.ViewGroup.MarginLayoutParams) okButton.getLayoutParams()).leftMargin);
		assertFalse(find(disabled, R.id.component_ui_block_action_button_action_button).isEnabled());
		// Recorded as "ok"; the disabled button is never clicked, so it adds nothing to the list.
		okButton.performClick();
		
		// selectable items: colours follow the selection, the icon shows only when given
		UIBlockListItemWithSelectableButton.Params chess = new UIBlockListItemWithSelectableButton.Params(page.activity())
				.setButtonText("Chess").setIconResId(R.drawable.ic_dates).setSelected(true)
				.setSelectedBGColor(Color.BLUE).setSelectedTextColor(Color.WHITE).setUnselectedBGColor(Color.WHITE).setUnselectedTextColor(Color.BLACK);
		chess.setOnClickListener(click("chess"));
		UIBlockListItemWithSelectableButton item = page.blocks.addUIBlockItem(page.activity(), chess);
		Button pill = find(item, R.id.component_ui_block_list_item_with_selectable_button_button);
		assertEquals(Color.WHITE, pill.getCurrentTextColor());
		// The selected background colour is read from the pill's GradientDrawable.
		assertEquals(Color.BLUE, ((GradientDrawable) pill.getBackground()).getColor().getDefaultColor());
		assertEquals(View.VISIBLE, find(item, R.id.component_ui_block_list_item_with_selectable_button_icon).getVisibility());
		// With an icon set, the pill's left padding is expected to be 52 dp, truncated to whole
		// pixels.
		assertEquals((int) ViewUtils.dpToPx(page.activity(), 52), pill.getPaddingLeft());
		pill.performClick();
		// The same Params object is changed and re-applied. The checks below read the pill found
		// earlier, so setParams must restyle the existing views.
		item.setParams(chess.setSelected(false).setIconResId(null));
		assertEquals(Color.BLACK, pill.getCurrentTextColor());
		assertEquals(Color.WHITE, ((GradientDrawable) pill.getBackground()).getColor().getDefaultColor());
		assertEquals(View.GONE, find(item, R.id.component_ui_block_list_item_with_selectable_button_icon).getVisibility());
		
		// radio rows: the title, the radio follows the selection, a tap on the row is the row's
		UIBImageRowItemRadio.Params annParams = new UIBImageRowItemRadio.Params(page.activity()).setTitle("Ann").setSelected(true);
		annParams.setOnClickListener(click("ann"));
		UIBImageRowItemRadio ann = page.blocks.addUIBlockItem(page.activity(), annParams);
		UIBImageRowItemRadio bob = page.blocks.addUIBlockItem(page.activity(), new UIBImageRowItemRadio.Params(page.activity()).setTitle("Bob"));
		// The radio sits two levels down: the row holds a UIBVRadioButton, and that holds the
		// RadioButton.
		RadioButton annRadio = ((UIBVRadioButton) find(ann, R.id.component_ui_block_list_item_rounded_image_radio_button)).findViewById(R.id.component_ui_block_radio_button_radio);
		RadioButton bobRadio = ((UIBVRadioButton) find(bob, R.id.component_ui_block_list_item_rounded_image_radio_button)).findViewById(R.id.component_ui_block_radio_button_radio);
		assertTrue(annRadio.isChecked());
		assertFalse(bobRadio.isChecked());
		assertTrue(app.texts().contains("Ann") && app.texts().contains("Bob"));
		// A tap anywhere on Ann's row calls Ann's listener, which records "ann".
		ann.getInflatedView().performClick();
		ann.setParams(annParams.setSelected(false));
		assertFalse(annRadio.isChecked());
		
		// a list's row view is reused for params of the same block only
		View row = UIBlocksContainer.getAsViewHolder(page.activity(), new UIBImageRowItem.Params(page.activity()).setTitle("Row"), null).getInflatedView();
		// A row view of the same block type is reused and rebound: the title changes to "Row 2".
		assertSame(row, UIBlocksContainer.getAsViewHolder(page.activity(), new UIBImageRowItem.Params(page.activity()).setTitle("Row 2"), row).getInflatedView());
		assertEquals("Row 2", ((TextView) row.findViewById(R.id.component_ui_block_base_row_item_title_text)).getText().toString());
		// Params of another block type get a new view, not the one passed in.
		assertNotSame(row, UIBlocksContainer.getAsViewHolder(page.activity(), new UIBHorizontalSeparator.Params(page.activity()), row).getInflatedView());
		
		// Only the enabled button, the pill and Ann's row were tapped, in that order.
		assertEquals(java.util.Arrays.asList("ok", "chess", "ann"), clicks);
		banner.getInflatedView().performClick();
		// Waits for the full-image sub-page to be opened before the top page is checked.
		app.settle(500);
		assertTrue(page.topPage() instanceof FullImageSubPage);
	}
}
