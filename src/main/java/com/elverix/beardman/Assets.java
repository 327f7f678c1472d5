/*
 * Keeps the game's textures, nine-patches, sounds, music and fonts in static fields so any class
 * can draw or play them without passing references around. load() takes the atlas and audio that
 * assetManager has finished loading, looks up named regions and nine-patches in that atlas, and
 * generates eight fonts from two TrueType files at sizes divided by ElverixGame.scale. dispose()
 * releases what load() produced. Until load() runs, every field but assetManager stays null.
 * load() must also run after ElverixGame.scale has been set, because each font size divides by it.
 */
package com.elverix.beardman;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class Assets {
	
	/**
	 * Created by ElverixGame.create(). The atlas and audio paths are queued by
	 * ElverixGame.loadAssets().
	 */
	public static AssetManager assetManager;
	
	// textures
	public static TextureAtlas atlas;
	/**
	 * Drawn by the splash in ElverixGame.render(), which starts on the frame after the one that
	 * runs load().
	 */
	public static TextureRegion elverix;
	public static TextureRegion gold;
	public static TextureRegion oil;
	public static TextureRegion gem;
	public static TextureRegion razor;
	public static TextureRegion trap;
	/**
	 * Filled by findRegions, so each array holds every atlas region sharing that name, ordered by
	 * region index. If there are none it is an empty array rather than null.
	 */
	public static Array<TextureAtlas.AtlasRegion> ground;
	public static Array<TextureAtlas.AtlasRegion> beard;
	public static Array<TextureAtlas.AtlasRegion> body;
	public static TextureRegion bald_face;
	public static TextureRegion face;
	public static TextureRegion gem_bg;
	public static TextureRegion gold_bg;
	public static TextureRegion oil_bg;
	public static TextureRegion lock;
	public static TextureRegion gradient_bg;
	public static TextureRegion powerup_button_bg;
	public static TextureRegion black_overlay;
	public static TextureRegion hourglass;
	public static TextureRegion hourglass_reverse;
	public static TextureRegion intangibility;
	public static TextureRegion time_bar;
	public static TextureRegion time_bar_bg;
	public static TextureRegion bg_rect_blue;
	public static TextureRegion bg_rect_green;
	public static TextureRegion bg_rect_gold;
	public static TextureRegion bg_circle_gold;
	public static TextureRegion play_icon;
	public static TextureRegion home_icon;
	public static TextureRegion pause_icon;
	public static TextureRegion repeat_icon;
	public static TextureRegion menu_icon;
	public static TextureRegion store_icon;
	public static TextureRegion cancel;
	public static TextureRegion check;
	public static TextureRegion sound;
	public static TextureRegion logo_beard;
	public static TextureRegion logo_man;
	public static TextureRegion travelled_bar;
	public static TextureRegion travelled_node;
	/**
	 * Nine-patches stretch their centre while keeping their borders, so these can back panels of
	 * any size.
	 */
	public static NinePatch tip;
	public static TextureRegion item_icon;
	public static TextureRegion buy_button_up;
	public static TextureRegion buy_button_down;
	public static TextureRegion buy_button_disabled;
	public static TextureRegion watch_button_up;
	public static TextureRegion watch_button_down;
	public static TextureRegion store_gems_down;
	public static TextureRegion store_gems_up;
	public static TextureRegion store_gold_down;
	public static TextureRegion store_gold_up;
	public static TextureRegion store_powerups_down;
	public static TextureRegion store_powerups_up;
	public static TextureRegion store_beard_down;
	public static TextureRegion store_beard_up;
	public static Array<TextureAtlas.AtlasRegion> gold_store_icons;
	public static Array<TextureAtlas.AtlasRegion> gem_store_icons;
	public static NinePatch vScrollKnob;
	public static NinePatch store_bg;
	public static NinePatch scroll_bg;
	public static NinePatch store_item_bg;
	public static TextureRegion paused;
	public static TextureRegion quit;
	public static TextureRegion small_menu_bg;
	public static TextureRegion level_cleared;
	
	// sounds
	public static Sound coin_sound, oil_sound, slice_sound;
	/**
	 * Set to loop in load(); starting playback is left to callers.
	 */
	public static Music wind;
	
	// fonts 
	public static GlyphLayout glyphLayout;
	/**
	 * The number in each font name is its size in virtual units. The pixel size it is generated at
	 * is that number divided by ElverixGame.scale.
	 */
	public static BitmapFont sansationFont16;
	public static BitmapFont sansationFont32;
	public static BitmapFont sansationFont64;
	public static BitmapFont russoFont12;
	public static BitmapFont russoFont16;
	public static BitmapFont russoFont32;
	public static BitmapFont russoOutline12;
	public static BitmapFont russoOutline16;
	
	/**
	 * Must run only after assetManager has finished loading every path that
	 * ElverixGame.loadAssets() queues. AssetManager.get throws for an asset that is not loaded
	 * yet.
	 */
	public static void load() {
		atlas = assetManager.get("data/assets-pack.atlas", TextureAtlas.class);
		// findRegion returns null for a name missing from the atlas, so a misspelled name shows up
		// later as a null field rather than failing here.
		elverix = atlas.findRegion("elverix");
		gold = atlas.findRegion("gold");
		oil = atlas.findRegion("oil");
		gem = atlas.findRegion("ui/gem");
		razor = atlas.findRegion("razor");
		trap = atlas.findRegion("trap");
		ground = atlas.findRegions("ground");
		beard = atlas.findRegions("beardman/beard");
		body = atlas.findRegions("beardman/body");
		bald_face = atlas.findRegion("beardman/bald_face");
		face = atlas.findRegion("beardman/face");
		gem_bg = atlas.findRegion("ui/gem_bg");
		gold_bg = atlas.findRegion("ui/gold_bg");
		oil_bg = atlas.findRegion("ui/oil_bg");
		lock = atlas.findRegion("ui/lock");
		gradient_bg = atlas.findRegion("bg/gradient_bg");
		powerup_button_bg = atlas.findRegion("ui/powerup_button_bg");
		black_overlay = atlas.findRegion("ui/black_overlay");
		hourglass = atlas.findRegion("ui/hourglass");
		hourglass_reverse = atlas.findRegion("ui/hourglass_reverse");
		intangibility = atlas.findRegion("ui/intangibility");
		time_bar = atlas.findRegion("ui/time_bar");
		time_bar_bg = atlas.findRegion("ui/time_bar_bg");
		bg_rect_blue = atlas.findRegion("ui/bg_rect_blue");
		bg_rect_green = atlas.findRegion("ui/bg_rect_green");
		bg_rect_gold = atlas.findRegion("ui/bg_rect_gold");
		bg_circle_gold = atlas.findRegion("ui/bg_circle_gold");
		play_icon = atlas.findRegion("ui/play_icon");
		home_icon = atlas.findRegion("ui/home_icon");
		pause_icon = atlas.findRegion("ui/pause_icon");
		repeat_icon = atlas.findRegion("ui/repeat_icon");
		menu_icon = atlas.findRegion("ui/menu_icon");
		store_icon = atlas.findRegion("ui/store_icon");
		cancel = atlas.findRegion("ui/cancel");
		check = atlas.findRegion("ui/check");
		sound = atlas.findRegion("ui/sound");
		logo_beard = atlas.findRegion("ui/logo_beard");
		logo_man = atlas.findRegion("ui/logo_man");
		travelled_bar = atlas.findRegion("ui/travelled_bar");
		travelled_node = atlas.findRegion("ui/travelled_node");
		// createPatch needs nine-patch split data on the region in the atlas and throws if the
		// region has none.
		tip = atlas.createPatch("ui/tip");
		item_icon = atlas.findRegion("ui/item_icon");
		buy_button_up = atlas.findRegion("ui/buy_button_up");
		buy_button_down = atlas.findRegion("ui/buy_button_down");
		buy_button_disabled = atlas.findRegion("ui/buy_button_disabled");
		watch_button_up = atlas.findRegion("ui/watch_button_up");
		watch_button_down = atlas.findRegion("ui/watch_button_down");
		store_gems_down = atlas.findRegion("ui/store_gems_down");
		store_gems_up = atlas.findRegion("ui/store_gems_up");
		store_gold_down = atlas.findRegion("ui/store_gold_down");
		store_gold_up = atlas.findRegion("ui/store_gold_up");
		store_powerups_down = atlas.findRegion("ui/store_powerups_down");
		store_powerups_up = atlas.findRegion("ui/store_powerups_up");
		store_beard_down = atlas.findRegion("ui/store_beard_down");
		store_beard_up = atlas.findRegion("ui/store_beard_up");
		gold_store_icons = atlas.findRegions("ui/gold_store_icon");
		gem_store_icons = atlas.findRegions("ui/gem_store_icon");
		vScrollKnob = atlas.createPatch("ui/scrollbar");
		store_bg = atlas.createPatch("ui/store_bg");
		scroll_bg = atlas.createPatch("ui/scroll_bg");
		store_item_bg = atlas.createPatch("ui/store_item_bg");
		paused = atlas.findRegion("bg/paused");
		quit = atlas.findRegion("bg/quit");
		small_menu_bg = atlas.findRegion("bg/small_menu_bg");
		level_cleared = atlas.findRegion("bg/level_cleared");
		
		// These paths must match the ones queued in ElverixGame.loadAssets(); get() throws for a
		// path that was never queued or has not finished loading.
		coin_sound = assetManager.get("data/coin.ogg", Sound.class);
		oil_sound = assetManager.get("data/oil.ogg", Sound.class);
		slice_sound = assetManager.get("data/slice.ogg", Sound.class);
		wind = assetManager.get("data/wind.mp3", Music.class);
		wind.setLooping(true);
		
		// A single shared layout. Each user must call setText before reading its width or height,
		// because the last setText call overwrites the previous result.
		glyphLayout = new GlyphLayout();
		
		FreeTypeFontGenerator sansationGen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Sansation_Regular.ttf"));
		// One parameter object serves all eight fonts, so each setting made for an earlier font,
		// such as borderWidth, carries into later ones until it is changed. For that reason the
		// outline fonts are generated last.
		FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
		// Linear filtering smooths the glyphs when the font is drawn at the non-1 scale applied at
		// the end of load().
		param.magFilter = Texture.TextureFilter.Linear;
		param.minFilter = Texture.TextureFilter.Linear;
		// The size is in pixels. At 960x640 the scale is 0.5, so this gives 32 px, which the
		// rescale at the end of load() draws as 16 virtual units.
		param.size = MathUtils.round(16f / ElverixGame.scale);
		sansationFont16 = sansationGen.generateFont(param);
		// Only this font parses color markup such as [RED] in drawn text; in the other fonts,
		// brackets are printed as written.
		sansationFont16.getData().markupEnabled = true;
		
		param.size = MathUtils.round(32f / ElverixGame.scale);
		sansationFont32 = sansationGen.generateFont(param);
		
		param.size = MathUtils.round(64f / ElverixGame.scale);
		sansationFont64 = sansationGen.generateFont(param);
		// Each generated font keeps its own glyph textures, so the generator can be freed once
		// every size from this file has been made.
		sansationGen.dispose();
		
		FreeTypeFontGenerator russoGen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/RussoOne-Regular.ttf"));
		param.size = MathUtils.round(12f / ElverixGame.scale);
		russoFont12 = russoGen.generateFont(param);
		
		param.size = MathUtils.round(16f / ElverixGame.scale);
		russoFont16 = russoGen.generateFont(param);
		
		param.size = MathUtils.round(32f / ElverixGame.scale);
		russoFont32 = russoGen.generateFont(param);
		
		param.size = MathUtils.round(12f / ElverixGame.scale);
		// Border widths scale the same way as sizes. At scale 0.5 this is 2 px here and 4 px for
		// the 16 font below, which is 1 and 2 virtual units.
		param.borderWidth = MathUtils.round(1f / ElverixGame.scale);
		russoOutline12 = russoGen.generateFont(param);
		
		param.size = MathUtils.round(16f / ElverixGame.scale);
		param.borderWidth = MathUtils.round(2f / ElverixGame.scale);
		russoOutline16 = russoGen.generateFont(param);
		
		param.borderWidth = 0;
		
		russoGen.dispose();
		
		// Brings fonts generated away from their virtual size back to it. scale() adds to the
		// current factor, so a fresh font at 1.0 ends at ElverixGame.scale: 32 px drawn at 0.5
		// covers 16 virtual units, and 8 px drawn at 2 covers 16. At scale 1 the fonts keep factor 1.
		if(ElverixGame.scale != 1.0f) {
			sansationFont16.getData().scale(-(1.0f - ElverixGame.scale));
			sansationFont32.getData().scale(-(1.0f - ElverixGame.scale));
			sansationFont64.getData().scale(-(1.0f - ElverixGame.scale));
			russoFont12.getData().scale(-(1.0f - ElverixGame.scale));
			russoFont16.getData().scale(-(1.0f - ElverixGame.scale));
			russoFont32.getData().scale(-(1.0f - ElverixGame.scale));
			russoOutline12.getData().scale(-(1.0f - ElverixGame.scale));
			russoOutline16.getData().scale(-(1.0f - ElverixGame.scale));
		}
	}
	
	/**
	 * Frees what was loaded through assetManager, including the atlas and audio, and the fonts
	 * generated by load(). The fields above still point at the released objects afterward.
	 */
	public static void dispose() {
		assetManager.dispose();
		// The fonts exist only once load() has run, which is after loading completes.
		if(sansationFont16 != null) {
			sansationFont16.dispose();
			sansationFont32.dispose();
			sansationFont64.dispose();
			russoFont12.dispose();
			russoFont16.dispose();
			russoFont32.dispose();
			russoOutline12.dispose();
			russoOutline16.dispose();
		}
	}
}
