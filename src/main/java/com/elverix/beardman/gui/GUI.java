/*
 * Owns the shared Skin and the store panel, and passes refresh calls to every view that depends on
 * gold. The constructor builds the skin, then adds the hidden store to the game's stage, then runs
 * one refresh so the buy buttons start in the right enabled state. Widgets look up styles and
 * drawables by name through getSkin. Views that need updating register through addActorToRefresh,
 * and refresh is called again whenever state such as gold changes, as BeardRow does after a
 * purchase.
 */
package com.elverix.beardman.gui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.elverix.beardman.Assets;
import com.elverix.beardman.ElverixGame;
import com.elverix.beardman.world.PowerUp;

public class GUI {
	
	private StoreGUI store;
	
	private Skin skin;
	
	/**
	 * Views refreshed after the store on each refresh call; this list only grows.
	 */
	public Array<RefreshActor> actorsToRefresh;
	
	public GUI(ElverixGame game) {	
		// Must come first, because widgets built with this GUI, such as BeardRow, read styles from
		// getSkin in their constructors and would get a null skin otherwise.
		setupSkin();
		
		Stage stage = game.getStage();
		actorsToRefresh = new Array<RefreshActor>();
		
		//store gui
		store = new StoreGUI(this, stage.getViewport());
		// The store is on the stage but hidden until something shows it.
		store.setVisible(false);
		stage.addActor(store);
		
		// Sets the initial enabled state of the buy buttons before anything is drawn.
		refresh();
		
	}
	

	/**
	 * Order is the store first, then the registered actors in the order they were added.
	 */
	public void refresh() {
		
		store.refresh();
		
		for (RefreshActor ra : actorsToRefresh) {
			ra.refresh();
		}
	}
	
	/**
	 * No duplicate check, so an actor added twice is refreshed twice on each call.
	 */
	public void addActorToRefresh(RefreshActor ra) {
		actorsToRefresh.add(ra);
	}
	
	public void powerUpBought(PowerUp powerUp) {
	}
	
	public StoreGUI getStoreGUI() {
		return store;
	}
	public Skin getSkin() {
		return skin;
	}

	
	/**
	 * Registers every style and drawable under the string names that widgets request, such as
	 * buyButtonStyle in BeardRow or levelClearedBackground in FinishedTable; a name that does not
	 * match here makes the lookup fail at runtime.
	 */
	private void setupSkin() {
		skin = new Skin();
		
		ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle();
		scrollStyle.vScrollKnob = new NinePatchDrawable(Assets.vScrollKnob);
		scrollStyle.background = new NinePatchDrawable(Assets.scroll_bg);
		skin.add("scrollStyle", scrollStyle);
		
		//gem section
		Button.ButtonStyle gemSectionButtonStyle = new Button.ButtonStyle();
		gemSectionButtonStyle.up = new TextureRegionDrawable(Assets.store_gems_up);
		gemSectionButtonStyle.down = new TextureRegionDrawable(Assets.store_gems_down);
		// checked reuses the down drawable, so a section button that is checked stays drawn as
		// pressed; the gold, power-up and beard section styles below do the same.
		gemSectionButtonStyle.checked = gemSectionButtonStyle.down;
		skin.add("gemSectionButtonStyle", gemSectionButtonStyle);
		
		Button.ButtonStyle goldSectionButtonStyle = new Button.ButtonStyle();
		goldSectionButtonStyle.up = new TextureRegionDrawable(Assets.store_gold_up);
		goldSectionButtonStyle.down = new TextureRegionDrawable(Assets.store_gold_down);
		goldSectionButtonStyle.checked = goldSectionButtonStyle.down;
		skin.add("goldSectionButtonStyle", goldSectionButtonStyle);
		
		Button.ButtonStyle powerupsSectionButtonStyle = new Button.ButtonStyle();
		powerupsSectionButtonStyle.up = new TextureRegionDrawable(Assets.store_powerups_up);
		powerupsSectionButtonStyle.down = new TextureRegionDrawable(Assets.store_powerups_down);
		powerupsSectionButtonStyle.checked = powerupsSectionButtonStyle.down;
		skin.add("powerupsSectionButtonStyle", powerupsSectionButtonStyle);
		
		Button.ButtonStyle beardSectionButtonStyle = new Button.ButtonStyle();
		beardSectionButtonStyle.up = new TextureRegionDrawable(Assets.store_beard_up);
		beardSectionButtonStyle.down = new TextureRegionDrawable(Assets.store_beard_down);
		beardSectionButtonStyle.checked = beardSectionButtonStyle.down;
		skin.add("beardSectionButtonStyle", beardSectionButtonStyle);
		
		Button.ButtonStyle buyButtonStyle = new Button.ButtonStyle();
		buyButtonStyle.up = new TextureRegionDrawable(Assets.buy_button_up);
		buyButtonStyle.down = new TextureRegionDrawable(Assets.buy_button_down);
		// BeardRow.refresh switches to this drawable by disabling the button when gold is short of
		// the price.
		buyButtonStyle.disabled = new TextureRegionDrawable(Assets.buy_button_disabled);
		skin.add("buyButtonStyle", buyButtonStyle);
		
		Button.ButtonStyle wearBeardButtonStyle = new Button.ButtonStyle();
		// Only up is set, so a wear button looks the same when pressed.
		wearBeardButtonStyle.up = new TextureRegionDrawable(Assets.bg_rect_blue);
		skin.add("wearBeardButtonStyle", wearBeardButtonStyle);
		
		TextButton.TextButtonStyle buyTextButtonStyle = new TextButton.TextButtonStyle();
		buyTextButtonStyle.up = new TextureRegionDrawable(Assets.bg_rect_green);
		buyTextButtonStyle.font = Assets.russoOutline12;
		buyTextButtonStyle.fontColor = Color.WHITE;
		skin.add("buyTextButtonStyle", buyTextButtonStyle);

		Button.ButtonStyle powerUpButtonStyle = new Button.ButtonStyle();
		powerUpButtonStyle.up = new TextureRegionDrawable(Assets.powerup_button_bg);
		skin.add("powerUpButtonStyle", powerUpButtonStyle);
		
		ImageButton.ImageButtonStyle repeatButtonStyle = new ImageButton.ImageButtonStyle();
		repeatButtonStyle.up = new TextureRegionDrawable(Assets.bg_circle_gold );
		repeatButtonStyle.imageUp = new TextureRegionDrawable(Assets.repeat_icon);
		skin.add("repeatButtonStyle", repeatButtonStyle);
		
		ImageButton.ImageButtonStyle menuButtonStyle = new ImageButton.ImageButtonStyle();
		// Menu and play share the same gold circle drawable object as repeat; only the icon on top
		// differs.
		menuButtonStyle.up = repeatButtonStyle.up;
		menuButtonStyle.imageUp = new TextureRegionDrawable(Assets.menu_icon);
		skin.add("menuButtonStyle", menuButtonStyle);
		
		ImageButton.ImageButtonStyle playButtonStyle = new ImageButton.ImageButtonStyle();
		playButtonStyle.up = repeatButtonStyle.up;
		playButtonStyle.imageUp = new TextureRegionDrawable(Assets.play_icon);
		skin.add("playButtonStyle", playButtonStyle);
		
		Label.LabelStyle itemNameStyle = new Label.LabelStyle(Assets.russoFont16, Color.WHITE);
		skin.add("itemNameStyle", itemNameStyle);
		
		Label.LabelStyle smallLabelStyle = new Label.LabelStyle(Assets.russoFont12, Color.WHITE);
		skin.add("smallLabelStyle", smallLabelStyle);
		
		Label.LabelStyle outlineLabelStyle = new Label.LabelStyle(Assets.russoOutline16, Color.WHITE);
		skin.add("outlineLabelStyle", outlineLabelStyle);
		
		NinePatchDrawable storeItemBackground = new NinePatchDrawable(Assets.store_item_bg);
		// Registered with Drawable.class so that skin.getDrawable(name) and Image(skin, name) find
		// it under that type.
		skin.add("storeItemBackground", storeItemBackground, Drawable.class);
		
		NinePatchDrawable storeBackground = new NinePatchDrawable(Assets.store_bg);
		skin.add("storeBackground", storeBackground, Drawable.class);
		
		TextureRegionDrawable priceIcon = new TextureRegionDrawable(Assets.gold);
		// Used both as the price icon in BeardRow and as the gold icon in FinishedTable.
		skin.add("priceIcon", priceIcon, Drawable.class);
		
		TextureRegionDrawable gemIcon = new TextureRegionDrawable(Assets.gem);
		skin.add("gemIcon", gemIcon, Drawable.class);

		TextureRegionDrawable levelClearedBackground = new TextureRegionDrawable(Assets.level_cleared );
		skin.add("levelClearedBackground", levelClearedBackground, Drawable.class);
		
		TextureRegionDrawable smallMenuBackground = new TextureRegionDrawable(Assets.small_menu_bg );
		skin.add("smallMenuBackground", smallMenuBackground, Drawable.class);
	}

	
	
}
