/*
 * Runs a short card sequence with OpenGL sprites: a logo's trans ramps up and back down, then four
 * cards grow into view and flip when touched, and each touch also spawns glow particles. The host
 * sets mGL, calls LoadGameData, then calls DoGame once per frame and PushButton on touch after
 * updating TouchX and TouchY. The two methods share frame-driven state: PushButton only picks a
 * card, and DoGame animates it and, after three flips, advances STEP to the next set of four card
 * faces. After the third round the cards shrink, Star[1] runs three trans cycles, and DoGame
 * switches to the final screen.
 */
package soo.game.devil;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import bayaba.engine.lib.GameInfo;
import bayaba.engine.lib.GameObject;
import bayaba.engine.lib.Sprite;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GameMain {

	private static int LOGO_MODE = 0;
	private static int GAME_MODE = 1;
	public int GameMode;

	/**
	 * Size of the reusable particle pool; a slot whose dead is true is free for PushButton to
	 * fill.
	 */
	private static int MAX_PARTICLE = 300;

	public float TouchX, TouchY;

	public Context MainContext;
	public GameInfo gInfo;

	private Random MyRand = new Random();

	private Sprite pSprite = new Sprite();
	private GameObject Particle[] = new GameObject[MAX_PARTICLE];

	/**
	 * Must be set before either load method runs, because every sprite load passes it.
	 */
	public GL10 mGL = null;

	private boolean isMoving = false;
	private boolean isZoomOut = false;
	private boolean isZoomIn = false;
	private boolean isStarMove = false;
	private boolean isView = false;
	private boolean isCamera = false;

	private int[] SndBuff = new int[3];
	private SoundPool SndPool;

	/**
	 * Counts finished card rounds and picks the Text frame; reaching 1 or 2 swaps in new faces,
	 * and reaching 3 starts the closing sequence.
	 */
	private int STEP = 0;
	/**
	 * 999 means no card is selected; an index below card.length marks the card DoGame is flipping.
	 */
	private int SelectedCard = 999;
	/**
	 * Flips completed by the selected card; the third flip ends its turn.
	 */
	private int rotateCount = 0;
	/**
	 * Finished Star[1] cycles; the third one switches DoGame to the final view.
	 */
	private int starCount = 0;

	public GameMain(Context context, GameInfo pGi) {

		MainContext = context;
		gInfo = pGi;

		for (int i = 0; i < MAX_PARTICLE; i++)
			Particle[i] = new GameObject();

		SndPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		SndBuff[0] = SndPool.load(MainContext, R.raw.bgm, 0);

	}

	// The sound pool lives as long as the activity, which releases it when it is destroyed.
	public void ReleaseSound() {
		SndPool.release();
	}

	/**
	 * Logo starts with trans 0 and move 0, so DoGame's ramp-up phase runs first.
	 */
	public void LoadLogoData() {
		LogoSprite.LoadSprite(mGL, MainContext, "logo.spr");
		Logo.SetObject(LogoSprite, 0, 0, 240, 400, 0, 0);
		Logo.trans = 0.0f;
		Logo.scroll = false;
		Logo.move = 0;

		GameMode = LOGO_MODE;
	}

	public void LoadGameData() {
		LoadLogoData();
		poker.LoadSprite(mGL, MainContext, "pokercard.spr");
		pSprite.LoadSprite(mGL, MainContext, "glow.spr");
		BackSprite.LoadSprite(mGL, MainContext, "background.spr");
		StarSprite.LoadSprite(mGL, MainContext, "star.spr");
		CircleSprite.LoadSprite(mGL, MainContext, "circle.spr");

		EdgeSprite.LoadSprite(mGL, MainContext, "edge.spr");

		if( BasicActivity.isKorea)	TextSprite.LoadSprite(mGL, MainContext, "text.spr");
		else TextSprite.LoadSprite(mGL, MainContext, "english.spr");

		// All 20 slots get objects so loops over card.length never meet null, but only the first
		// four are positioned below.
		for (int i = 0; i < card.length; i++) {
			card[i] = new GameObject();
			card[i].dead = false;
		}
		
		for (int i = 0; i < Star.length; i++) {
			Star[i] = new GameObject();
			Star[i].dead = false;
		}

		for (int i = 0; i < Circle.length; i++) {
			Circle[i] = new GameObject();
			Circle[i].dead = false;
		}
		
		// A 2x2 grid showing faces 0 to 3, starting at 0.01 scale so the zoom-out set when the
		// logo ends grows them.
		card[0].SetObject(poker, 0, 0, 160, 300, 0, 0);
		card[1].SetObject(poker, 0, 0, 310, 300, 1, 0);
		card[2].SetObject(poker, 0, 0, 160, 500, 2, 0);
		card[3].SetObject(poker, 0, 0, 310, 500, 3, 0);
		for (int i = 0; i < 4; i++)
			card[i].scalex = card[i].scaley = 0.01f;

		// 여기서 dead 가 true 인 카드만 화면에 그린다.
		card[0].dead = true;
		card[1].dead = true;
		card[2].dead = true;
		card[3].dead = true;

		Back.SetObject(BackSprite, 0, 0, 240, 400, 0, 0);
		Edge.SetObject(EdgeSprite, 0, 0, 240, 400, 0, 0);
		Star[0].SetObject(StarSprite, 0, 0, 240, 400, 0, 0);
		Star[1].SetObject(StarSprite, 0, 0, 240, 400, 0, 1);
		Star[1].trans = 0;
		Circle[0].SetObject(CircleSprite, 0, 0, 240, 400, 0, 0);
		Circle[1].SetObject(CircleSprite, 0, 0, 240, 400, 0, 1);
		Text.SetObject(TextSprite, 0, 0, 240, 100, 0, 0);
	}

	public void PushButton(boolean isPush) {
		int cnt = 0;
		// Touch 위치에 비어 있는 파티클 3개를 터치 이동 방향으로 날린다.
		for (int i = 0; i < MAX_PARTICLE; i++) {
			if (Particle[i].dead) {

				Particle[i].SetObject(pSprite, 0, 0, TouchX, TouchY, 0, 0);
				Particle[i].dead = false;
				// Heading runs from the previous touch point to the current one, so the particles
				// follow the drag direction.
				Particle[i].angle = (float) gInfo.GetAngle(OldX, OldY, TouchX,TouchY);
				// nextInt(50) - 25 ranges from -25 to 24, shifting the heading by up to 25
				// degrees; for example, base 10 minus 24 gives -14, which the next line wraps to
				// 346.
				Particle[i].angle -= MyRand.nextInt(50) - 25;
				if( Particle[i].angle < 0 ) Particle[i].angle += 360;
				if( Particle[i].angle >= 360 ) Particle[i].angle -= 360;

				// Gives one of the speeds 1.0, 1.5, 2.0, 2.5 or 3.0.
				Particle[i].speed = 1.0f + MyRand.nextInt(5) * 0.5f;

				Particle[i].effect = 1;

				cnt++;
				if (cnt == 3)
					break;
			}

		}

		OldX = TouchX;
		OldY = TouchY;
		
		// 카드를 만지면 뒤집는다.
		for(int i=0; i< card.length; i++) {
			// isMoving blocks a new pick until the current card finishes three flips; if several
			// cards pass CheckPos, the lowest index wins.
			if( card[i].CheckPos((int)TouchX,(int)TouchY) && !isMoving) {
				isMoving = true;
				SelectedCard = i;
			}
		}

	}

	public Sprite poker = new Sprite();
	private Sprite LogoSprite = new Sprite();
	private Sprite BackSprite = new Sprite();
	private Sprite StarSprite = new Sprite();
	private Sprite CircleSprite = new Sprite();
	private Sprite EdgeSprite = new Sprite();
	private Sprite TextSprite = new Sprite();

	public GameObject card[] = new GameObject[20];
	public GameObject Logo = new GameObject();
	public GameObject Back = new GameObject();
	public GameObject Edge = new GameObject();
	public GameObject Star[] = new GameObject[2];
	public GameObject Circle[] = new GameObject[2];
	public GameObject Text = new GameObject();
	
	public float OldX, OldY;

	public void DoGame() {

		if ( !isView)
		 {
			Back.DrawSprite(gInfo);

			Star[0].DrawSprite(gInfo);
			Circle[0].DrawSprite(gInfo);
			Circle[1].DrawSprite(gInfo);
			
			// Logo phases: move 0 raises trans by 0.01 per frame (about 100 frames), move 1 holds
			// for 1500 ms, and move 2 lowers trans, then starts the game and the card zoom-out.
			if (GameMode == LOGO_MODE) {
				if (Logo.move == 0) {
					Logo.trans += 0.01f;
					if (Logo.trans >= 1.0f) {
						Logo.trans = 1.0f;
						Logo.move = 1;
						Logo.atimer = System.currentTimeMillis();
					}
				} else if (Logo.move == 1) {
					if (System.currentTimeMillis() - Logo.atimer >= 1500) {
						Logo.move = 2;
					}
				} else if (Logo.move == 2) {
					Logo.trans -= 0.01f;
					if (Logo.trans <= 0.0f) {
						GameMode = GAME_MODE;
						isZoomOut = true;
					}
				}

				Logo.DrawSprite(gInfo);

			} else {
				
				if( STEP == 0) {
					
				} else if( STEP == 1 ) {
					// The Text frame follows STEP; at STEP 0 it keeps the frame set in
					// LoadGameData.
					Text.SetObject(TextSprite, 0, 0, 240, 100, 0, 1);
				} else if( STEP == 2 ) {
					Text.SetObject(TextSprite, 0, 0, 240, 100, 0, 2);
				} else if( STEP == 3 ) {
					Text.SetObject(TextSprite, 0, 0, 240, 100, 0, 3);
				}
				Text.DrawSprite(gInfo);

				for (int i = 0; i < card.length; i++) {
					if( card[i].dead ) {
						card[i].DrawSprite(gInfo);
						if( i == SelectedCard ) {
							// 가로로 줄였다가 다음 프레임으로 바꾸고 다시 늘려 뒤집는다.
							if( card[i].move == 0 ) {
								card[i].Zoom(gInfo, -0.04f,0.0f);
								// From scale 1.0, shrinking by 0.04 per frame drops below 0.01
								// after about 25 frames; the frame advances at that point, and the
								// card grows back over about 25 frames.
								if( card[i].scalex < 0.01f ) {
									card[i].move = 1;
									card[i].AddFrameLoop(1.0f);
								}
							} else {
								card[i].Zoom(gInfo, 0.04f,0.0f);
								if( card[i].scalex >= 1.0f ) {
									card[i].move = 0;
									rotateCount++;
									if (rotateCount == 3) {
										rotateCount = 0;
										isMoving = false;
										SelectedCard = 999;
										STEP++;
										// STEPs 1 and 2 reload the same four positions with the
										// next faces (4 to 7, then 8 to 11) at 0.01 scale and
										// restart the zoom-out.
										if( STEP==1) {
											card[0].SetObject(poker, 0, 0, 160, 300, 4, 0);
											card[1].SetObject(poker, 0, 0, 310, 300, 5, 0);
											card[2].SetObject(poker, 0, 0, 160, 500, 6, 0);
											card[3].SetObject(poker, 0, 0, 310, 500, 7, 0);
											card[0].dead = true;
											card[1].dead = true;
											card[2].dead = true;
											card[3].dead = true;
											card[0].scalex = card[0].scaley = 0.01f;
											card[1].scalex = card[1].scaley = 0.01f;
											card[2].scalex = card[2].scaley = 0.01f;
											card[3].scalex = card[3].scaley = 0.01f;
											isZoomOut = true;
										} else if( STEP==2) {
											card[0].SetObject(poker, 0, 0, 160, 300, 8, 0);
											card[1].SetObject(poker, 0, 0, 310, 300, 9, 0);
											card[2].SetObject(poker, 0, 0, 160, 500, 10, 0);
											card[3].SetObject(poker, 0, 0, 310, 500, 11, 0);
											card[0].dead = true;
											card[1].dead = true;
											card[2].dead = true;
											card[3].dead = true;
											card[0].scalex = card[0].scaley = 0.01f;
											card[1].scalex = card[1].scaley = 0.01f;
											card[2].scalex = card[2].scaley = 0.01f;
											card[3].scalex = card[3].scaley = 0.01f;
											isZoomOut = true;
										} else if( STEP==3) {
											isZoomIn = true;
											isStarMove = true;
										}
									}
								}
							}
						}
						
						// isZoomOut is shared by every drawn card, and the first card to pass full
						// scale clears it for all.
						if( isZoomOut ) {
							card[i].Zoom(gInfo,0.03f,0.03f);
							if( card[i].scalex > 1.0f ) {
								card[i].scalex = 1.0f;
								isZoomOut = false;
							}
						}
						
						if( isZoomIn ) {
							card[i].Zoom(gInfo,-0.03f,-0.03f);
							// From 1.0, shrinking by 0.03 per frame passes below 0.001 after about
							// 34 frames.
							if( card[i].scalex < 0.001f ) isZoomIn = false;
						}
						
					}
				}
				
				Circle[1].angle+=0.5;
				
				// Star[1] uses the same ramp, 1500 ms hold and ramp-down phases as the logo; each
				// finished cycle resets move to 0 to repeat.
				if( isStarMove ) {
					Star[1].trans += 0.001f;
					Star[1].DrawSprite(gInfo);
					if (Star[1].move == 0) {
						Star[1].trans += 0.01f;
						if (Star[1].trans >= 1.0f) {
							Star[1].trans = 1.0f;
							Star[1].move = 1;
							Star[1].atimer = System.currentTimeMillis();
						}
					} else if (Star[1].move == 1) {
						if (System.currentTimeMillis() - Star[1].atimer >= 1500) {
							Star[1].move = 2;
						}
					} else if (Star[1].move == 2) {
						Star[1].trans -= 0.01f;
						if (Star[1].trans <= 0.0f) {
							Star[1].move = 0;
							starCount++;
							if( starCount == 3 ) {
								isView = true;
							}
						}
					}
				}
				

			}
			
			// Particles are drawn first and aged and moved in a second pass, so a new particle
			// appears once at its spawn point before it moves.
			for (int i = 0; i < MAX_PARTICLE; i++) {
				if (!Particle[i].dead) {
					Particle[i].DrawSprite(gInfo);
				}
			}

			for (int i = 0; i < MAX_PARTICLE; i++) {
				if (!Particle[i].dead) {
					Particle[i].Zoom(gInfo, 0.02f, 0.02f);
					// Each frame trans drops by 0.02 while the particle grows by 0.02; once trans
					// reaches zero, the slot is freed for PushButton.
					Particle[i].trans -= 0.02f;
					if (Particle[i].trans <= 0.0f)
						Particle[i].dead = true;

					Particle[i].MovebyAngle(gInfo, Particle[i].angle,
							Particle[i].speed);
				}
			}

		}
		else {
			
			Edge.DrawSprite(gInfo);
			Text.SetObject(TextSprite, 0, 0, 240, 200, 0, 4);
			Text.DrawSprite(gInfo);
				
			// isCamera makes CameraView.start run only once, though this branch runs every frame.
			if(!isCamera)CameraView.start();
			isCamera = true;
			
		}

	}

}
