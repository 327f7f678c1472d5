/*
 * Builds one gem offer row whose buy button grants gems for watching a banner or video ad rather
 * than for payment. A click checks connectivity and the ad's load state. A ready ad is shown and a
 * repeating timer polls it until it completes or fails; an ad that is not ready is requested
 * again. The banner branch and each finished poll end in createCountdown, which locks the button
 * for 20 s and then restores the price text. Settings.gems.add(amount) runs only when the ad
 * completes, followed by gui.refresh().
 */
package com.elverix.beardman.gui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.elverix.beardman.Assets;
import com.elverix.beardman.MyAd;
import com.elverix.beardman.ElverixGame;
import com.elverix.beardman.utils.Num;
import com.elverix.beardman.utils.Settings;

import java.text.NumberFormat;

public class GemRow extends Table
{
	private GUI gui;
	private TextButton btnBuy;

	private Num amount;
	private String defaultPrice;
	
	private boolean bannerAdvert;
	private boolean videoAdvert;
	
	private int countdown;
	private Task task;
	
	/**
	 * Banner takes priority: the click handler tests bannerAdvert first, so video is consulted
	 * only when banner is false. price is kept in defaultPrice so the countdown can put the button
	 * text back.
	 */
	public GemRow(final GUI gui, int numGem, boolean banner, boolean video, String price, Image icon)
	{
		this.gui = gui;
		amount = new Num(numGem);
		defaultPrice = price;
		
		bannerAdvert = banner;
		videoAdvert = video;
		
		final Skin skin = gui.getSkin();
		setBackground(new NinePatchDrawable(Assets.store_item_bg));
		
		// Grouped with the default locale and pluralised by count, e.g. 1 gives "1 gem" and 1500
		// gives "1,500 gems" under an English locale.
		Label lblName = new Label(NumberFormat.getNumberInstance().format(numGem) + " gem" + (numGem > 1 ? "s" : ""), skin.get("itemNameStyle", LabelStyle.class));
		btnBuy = new TextButton(price, skin, "buyTextButtonStyle");
		
		btnBuy.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// The button is disabled for the whole cooldown, so clicks do nothing until the
				// countdown reaches zero.
				if(btnBuy.isDisabled()) return;
				
				if(bannerAdvert)
				{
					MyAd ad = ElverixGame.ad;
					
					if(ad.isInternetAvailable())
					{
						// A request still flagged as running that has already failed gets an error
						// message and a fresh request; no ad is shown.
						if(ad.isRequestingBanner() && !ad.isBannerLoaded() && ad.isBannerFailed())
						{
							ad.showNoBannerError();
							ad.requestBanner();
							
							createCountdown();
						}
						else if(ad.isBannerLoaded() && !ad.isBannerFailed())
						{
							// Only a loaded, non-failed banner is displayed; the poll timer then
							// decides whether gems are granted.
							ad.showBanner();
							createBannerTimer();
						}
						else
						{
							// Nothing is ready yet, so request one and lock the button to give the
							// load time to finish.
							ad.requestBanner();
							createCountdown();
						}
					}
					else
					{
						ad.showInternetError();
					}
				}
				else if(videoAdvert)
				{
					MyAd ad = ElverixGame.ad;
					
					if(ad.isInternetAvailable())
					{
						if(ad.isRequestingVideo() && !ad.isVideoLoaded() && ad.isVideoFailed())
						{
							ad.showNoVideoError();
							ad.requestVideo();
							
							createCountdown();
						}
						else if(ad.isVideoLoaded() && !ad.isVideoFailed())
						{
							ad.showVideo();
							createVideoTimer();
						}
						else
						{
							ad.requestVideo();
							createCountdown();
						}
					}
					else
					{
						ad.showInternetError();
					}
				}
			}
		});
		
		add(icon).size(48, 48);
		add(lblName).left().width(150).padLeft(5);
		add(btnBuy).size(48, 48);
	}
	
	/**
	 * Polls every 0.2 s, starting 0.2 s after the ad is shown. run() cancels its own task, so each
	 * outcome is handled in exactly one run.
	 */
	private void createBannerTimer()
	{
		if(!bannerAdvert) return;
		
		// poll the ad state until the banner either fails or completes
		task = new Task()
		{
			@Override
			public void run()
			{
				MyAd ad = ElverixGame.ad;
				
				if(ad.isBannerFailed())
				{
					ad.requestBanner();
					
					createCountdown();
					
					ad.showNoDisplayError();
					cancel();
				}
				else if(ad.isBannerCompleted())
				{
					Settings.gems.add(amount);
					ad.requestBanner();
					
					createCountdown();
					cancel();
					
					gui.refresh();
				}
			}
		};
		
		Timer.schedule(task, 0.2f, 0.2f);
	}
	
	/**
	 * Polls like createBannerTimer, but a failure after the video was shown without completing is
	 * reported as unfinished rather than as a display error; neither failure path grants gems.
	 */
	private void createVideoTimer()
	{
		if(!videoAdvert) return;
		
		// poll the ad state until the video either fails or completes
		task = new Task()
		{
			@Override
			public void run()
			{
				MyAd ad = ElverixGame.ad;
				
				if(ad.isVideoFailed())
				{
					if(!ad.isVideoCompleted() && ad.isVideoShown())
					{
						ad.requestVideo();
						
						createCountdown();
						ad.showVideoNotFinishedError();
					}
					else
					{
						ad.requestVideo();
						
						createCountdown();
						ad.showNoDisplayError();
					}
					
					cancel();
				}
				else if(ad.isVideoCompleted())
				{
					Settings.gems.add(amount);
					ad.requestVideo();
					
					createCountdown();
					cancel();
					
					gui.refresh();
				}
			}
		};
		
		Timer.schedule(task, 0.2f, 0.2f);
	}
	
	/**
	 * Does nothing while a countdown is running, so repeated calls never stack timers. libGDX runs
	 * a task with repeatCount 20 a total of 21 times, and the countdown > 0 check turns the last
	 * run into a no-op. Trace: the button shows "20s", drops one per second, and at 0 is
	 * re-enabled with defaultPrice.
	 */
	private void createCountdown()
	{
		if(countdown <= 0)
		{
			countdown = 20;
			
			btnBuy.setDisabled(true);
			btnBuy.setText(countdown + "s");
			
			Task task = new Task()
			{
				@Override
				public void run()
				{
					if(countdown > 0)
					{
						countdown--;
						btnBuy.setText(countdown + "s");
						
						if(countdown == 0)
						{
							btnBuy.setDisabled(false);
							btnBuy.setText(defaultPrice);
						}
					}
				}
			};
			
			Timer.schedule(task, 1, 1, 20);
		}
	}
	
	public Button getBuyButton()
	{
		return btnBuy;
	}
	
	public int getAmount()
	{
		return amount.getNumber();
	}
	
	public boolean isBannerAdvert()
	{
		return bannerAdvert;
	}
	
	public boolean isVideoAdvert()
	{
		return videoAdvert;
	}
}
