/*
 * Runs a memory game in which the player turns over cards on a grid of four columns and four, five
 * or six rows to find matching pairs. The level spinner sets the row count before play, and the
 * play button hides the level controls and builds a grid of buttons whose ids encode their column
 * and row. Each second card tapped counts a try and schedules a timer task that, 1300 ms later,
 * posts to a handler on the main thread, where the two cards are compared and then either hidden
 * or turned face down again. Clicks and the handler share firstCard and secondCard under one lock.
 * When every pair is found, the best try count for the level is saved and a result dialog ends the
 * activity.
 */
package bralatec.cantajuegos.game;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bralatec.cantajuegos.ActivityHelper;
import bralatec.cantajuegos.CantajuegosApplication;
import bralatec.cantajuegos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PairsGameActivity extends ActivityHelper implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Always four, so each harder level adds rows, not columns.
	 */
	private static int COL_COUNT = 4;
	/**
	 * Static, so the chosen level stays set for later instances of this activity in the same
	 * process. Four, five and six rows give 16, 20 and 24 cards, that is 8, 10 and 12 pairs.
	 */
	private static int ROW_COUNT = 4;
	
    /**
     * First face-up card of the current turn, or null when none is turned. It is set in turnCard
     * and cleared in checkCards and newGame.
     */
    private Card firstCard;
    /**
     * Second face-up card of the turn. While both cards are non-null, onClick ignores taps until
     * checkCards clears them.
     */
    private Card secondCard;
    /**
     * Face images indexed by card value. Its twelve entries cover the hard level's 12 pairs, the
     * largest value range loadCards produces.
     */
    private List<Drawable> images;

    private TableLayout tableLayout;
    private TextView tries;
    
    private Button playButton;
    private Spinner levelSpinner;
    
    private Drawable backImage;
    /**
     * Card values indexed [column][row], with each value from 0 to pairs minus one appearing
     * exactly twice.
     */
    private int[][] cards;

    private UpdateCardsHandler handler;
    /**
     * Its thread only posts the delayed comparison to handler.
     */
    private Timer timer = new Timer(false);
    /**
     * Guards firstCard and secondCard across clicks, the timer thread and the handler.
     */
    private static Object lock = new Object();

    /**
     * Tries in the current game, counted once per second card. A lower count is a better score.
     */
    private int turns;
    /**
     * Pairs found so far, compared in checkCards with 8, 10 or 12 to detect the end of the game.
     */
    private int matches;
    
    /**
     * Becomes 1 when this game beats the stored best score for its level, and is passed to the
     * result dialog.
     */
    private int notification;
    
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairs_game);

        mConfig = CantajuegosApplication.getInstance().getConfig();
        
        // Inicia toolbar
        initializeToolbarWithTitle(getString(R.string.title_pairs));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        
        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        
        levelSpinner = findViewById(R.id.level_spinner);
		levelSpinner.setOnItemSelectedListener(this);
				
        
		tableLayout = findViewById(R.id.table_layout);
        backImage = getResources().getDrawable(R.drawable.wall);
        tries = findViewById(R.id.try_text);
            
        // Created here on the main thread, so its messages are handled on the main looper, where
        // views may be changed.
        handler = new UpdateCardsHandler();
        
        // Images must be loaded before any card is turned, since turnCard looks up faces by card
        // value.
        loadImages();
        
    	// Carga el banner de publicidad
    	loadBannerAd();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops a scheduled comparison, and removing message 0 drops one
		// already posted, so a pending check does not reach checkCards after the activity is
		// destroyed.
		timer.cancel();
		handler.removeMessages(0);

	}	
	
	
	@Override	
	public void onClick(final View v) {
	    
   	// The play button and the card buttons share this listener, so comparing against playButton
   	// separates starting a game from turning a card.
   	if (v == playButton) {
		
   		View topLevelLayout = findViewById(R.id.level_layout);		
   		View bottomLevelLayout = findViewById(R.id.bottom_level_layout);

   		topLevelLayout.setVisibility(View.GONE);		
   		bottomLevelLayout.setVisibility(View.GONE);
   		// INVISIBLE keeps the button's layout space. onItemSelected reads this visibility to
   		// refuse level changes once a game has started.
   		playButton.setVisibility(View.INVISIBLE);
   		tries.setVisibility(View.VISIBLE);
   		tries.setText(getResources().getString(R.string.text_tries, 0));

   		// Inicia partida
   		newGame();
   		
   	} else {

	    synchronized (lock) {
	    	
		    // Two face-up cards mean the comparison is still pending, so taps are dropped until
		    // checkCards clears both.
		    if (firstCard != null && secondCard != null) {
		        return;
		    }
	
		    int index = v.getId();
	
		    // The id was built as column * 100 + row, so id 203 gives column 2 and row 3. This
		    // works while rows stay below 100.
		    int x = index / 100;
		    int y = index % 100;
	
		    turnCard((Button) v, x, y);
	    }
	}	
	}
	
	@Override
	    public void onBackPressed() {
	    // Back shows a confirmation dialog instead of finishing at once.
	    new BackDialog(this).show();
	}
	
    /**
     * Shows the tapped card's face and records it as the first or second card of the turn. It is
     * called from onClick with lock held, so the check that two cards are not already up and these
     * assignments happen together.
     */
    private void turnCard(Button button, int x, int y) {

    	// Muestra imagen de la carta seleccionada
        flipCard(button, button.getBackground(), images.get(cards[x][y]));

        // Si primera carta..
        if (firstCard == null) {
            firstCard = new Card(button, x, y);
        } else {
            // Si se vuelve a seleccionar misma carta, no hace nada
            if (firstCard.x == x && firstCard.y == y) {
                // Tapping the first card again leaves secondCard null and counts no try, so the
                // player can still pick a second card.
                return;
            }
            
            // Guarda carta seleccionada
            secondCard = new Card(button, x, y);

            // Incrementa numero de intentos
            turns++;
            Log.i("TURNS", "= " + turns);
            tries.setText(getResources().getString(R.string.text_tries, turns));
  
            // Taking the lock before posting makes the post wait for any click that is changing
            // the cards.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            handler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        Log.e("E1", e.getMessage());
                    }
                }
            };
            
            // The activity's Timer, cancelled on destroy. The 1300 ms delay keeps both faces
            // visible before checkCards runs on the main thread via handler.
            timer.schedule(task, 1300);
        }
    }

	// Ejecuta al seleccionar un elemento del Spinner
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Log.i("PAIRSGAMEACTIVITY", "Seleccionado nivel: " + levelSpinner.getSelectedItem());

		// Labels other than the three listed leave ROW_COUNT unchanged.
		if (playButton.getVisibility() == View.VISIBLE ) {
			if (levelSpinner.getSelectedItem().toString().equalsIgnoreCase("Fácil") && playButton.getVisibility() == View.VISIBLE ) {
				ROW_COUNT = 4;
			} else if (levelSpinner.getSelectedItem().toString().equalsIgnoreCase("Medio") && playButton.getVisibility() == View.VISIBLE ) {
				ROW_COUNT = 5;
			} else if (levelSpinner.getSelectedItem().toString().equalsIgnoreCase("Difícil") && playButton.getVisibility() == View.VISIBLE ) {
				ROW_COUNT = 6;
			}
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

		Log.i("PAIRSGAMEACTIVITY", "Seleccionado nivel: " + "ninguno");
		
	}
	
	
	
    /** Crea un nuevo juego */
	private void newGame() {

        // The array is sized from ROW_COUNT now, so the level selected before play fixes the grid
        // for the whole game.
        cards = new int[COL_COUNT][ROW_COUNT];

		// Adds one TableRow per grid row, each holding COL_COUNT buttons. Here x is the row index.
		for (int x = 0; x < ROW_COUNT; x++) {
            tableLayout.addView(createRow(x));
        }
        firstCard = null;
        loadCards();
        turns = 0;
        matches = 0;
        notification= 0;
    }


    /** Crea fila */
	private TableRow createRow(int x) {
        TableRow row = new TableRow(getApplicationContext());
        row.setHorizontalGravity(Gravity.CENTER);

        try {
        	DisplayMetrics metrics = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(metrics);
        	
        	// Padding del primer elemento de la tabla, respecto a su origen (Top)
        	if (x == 0) {
	        	// Top padding shrinks as the row count grows: from 60 to 20 pixels above the first
	        	// row, and from 30 to 10 between rows, so taller grids fit. Low-density screens
	        	// get no padding.
	        	if (ROW_COUNT == 4 && metrics.densityDpi != DisplayMetrics.DENSITY_LOW)
	    			row.setPadding(0, 60, 0, 0);
	        	else if (ROW_COUNT == 5 && metrics.densityDpi != DisplayMetrics.DENSITY_LOW)
	    			row.setPadding(0, 40, 0, 0);
	        	else if (ROW_COUNT == 6 && metrics.densityDpi != DisplayMetrics.DENSITY_LOW)
	    			row.setPadding(0, 20, 0, 0);        		
        	}
        	else {
	        	if (ROW_COUNT == 4 && metrics.densityDpi != DisplayMetrics.DENSITY_LOW)
	    			row.setPadding(0, 30, 0, 0);
	        	else if (ROW_COUNT == 5 && metrics.densityDpi != DisplayMetrics.DENSITY_LOW)
	    			row.setPadding(0, 20, 0, 0);        		
	        	else if (ROW_COUNT == 6 && metrics.densityDpi != DisplayMetrics.DENSITY_LOW)
	    			row.setPadding(0, 10, 0, 0);        		
        	}
	        		
        } catch (Exception e) {
        	// A failure reading the display metrics only skips the padding; the row still gets its
        	// buttons.
        	Log.i("ERROR IN METRICS", "NO SE PUDIERON RECUPERAR");
        }

        // Crea los botones
        for (int y = 0; y < COL_COUNT; y++) {
            row.addView(createImageButton(y, x));
        }
        return row;
    }

    
    /** Crea un boton de imagen  */
    private View createImageButton(int y, int x) {
        Button button = new Button(getApplicationContext());
        button.setBackgroundDrawable(backImage);
        // Encodes column y and row x as y * 100 + x, which onClick decodes. For example, column 3
        // and row 1 give id 301.
        button.setId(y * 100 + x);
        button.setOnClickListener(this);
        return button;
    }

    /** Carga las cartas*/
    private void loadCards() {
        try {

        	// 16, 20 or 24 cards for four, five or six rows.
        	int size = ROW_COUNT * COL_COUNT;
            Log.i("loadCards()", "size=" + size);

            // Crea array con valores del 0 al (size - 1)
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                list.add(new Integer(i));

            }

            // Genera un repartido aleatorio con la cantidad de cartas disponible
            Random random = new Random();
            // Walks board positions from the last down to 0, each time removing a random number
            // from the i + 1 numbers left, so each number from 0 to size - 1 is dealt to exactly
            // one position.
            for (int i = size - 1; i >= 0; i--) {
                int t = 0;
                
                // Si quedan más de 1 carta
                if (i > 0) {
                	
                	// Toma una posicion aleatoria del array
                	t = random.nextInt(i + 1);
                }
                // With i == 0 one number is left and t stays 0. The removed number is then reduced
                // modulo size / 2, so with 16 cards the numbers 0 to 15 become values 0 to 7, each
                // exactly twice. Position i goes to column i % 4 and row i / 4, so i = 13 fills
                // cards[1][3].
                t = list.remove(t).intValue();
                
                // Al repartir cada carta, una posicion del array
                // solo puede contar con dos cartas iguales
                cards[i % COL_COUNT][i / COL_COUNT] = t % (size/2);
                Log.i("loadCards()", "card[" + (i % COL_COUNT) + "][" + (i / COL_COUNT) + "]=" + cards[i % COL_COUNT][i / COL_COUNT]);
            }
        } catch (Exception e) {
            Log.e("loadCards()", e + "");
        }
    }

    
    /** Carga las imagenes */
    private void loadImages() {
        // The order here maps card value to face: value 0 shows the first image and value 11 the
        // last.
        images = new ArrayList<Drawable>();
        
        images.add(getResources().getDrawable(R.drawable.ardilla116));
        images.add(getResources().getDrawable(R.drawable.ballena116));
        images.add(getResources().getDrawable(R.drawable.cebra116));
        images.add(getResources().getDrawable(R.drawable.elefante116));
        images.add(getResources().getDrawable(R.drawable.hipototamo116));
        images.add(getResources().getDrawable(R.drawable.jirafa116));
        images.add(getResources().getDrawable(R.drawable.koala116));
        images.add(getResources().getDrawable(R.drawable.leon116));
        images.add(getResources().getDrawable(R.drawable.mono116));
        images.add(getResources().getDrawable(R.drawable.oveja116));
        images.add(getResources().getDrawable(R.drawable.perro116));
        images.add(getResources().getDrawable(R.drawable.raton116));
    }
    
    
	/** Efecto flip entre dos imagenes */
	private void flipCard(View view, Drawable first, Drawable second) {
		
	    // The animation starts only when the drawable to show is a different object from the
	    // button's current background.
	    if (first != second){
            final FlipAnimation flipAnimation = new FlipAnimation(view, view, second);
            view.startAnimation(flipAnimation);
	    }
	}    
    
    
// Handlers
    
	// Revisa si ambas cartas son iguales
    class UpdateCardsHandler extends Handler {

        /**
         * Runs on the main thread after the timer fires. The lock stops a tap from turning a card
         * while the pair is compared and cleared.
         */
        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                checkCards();
            }
        }

        /**
         * Compares the two face-up cards by value, then clears both so the next tap starts a new
         * turn. It relies on both cards being set, which holds because the timer is scheduled only
         * after secondCard is assigned.
         */
        public void checkCards() {
        	
        	// Si son iguales, desactiva ambas
            if (cards[secondCard.x][secondCard.y] == cards[firstCard.x][firstCard.y]) {
            	firstCard.button.setVisibility(View.INVISIBLE);
            	secondCard.button.setVisibility(View.INVISIBLE);
                matches++;
                
                Log.i("ACIERTO!", "Parejas descubiertas: " + matches);
                
            	// The game ends when matches reaches half the cards of the level: 8 of 16, 10 of
            	// 20 or 12 of 24.
            	if (ROW_COUNT == 4 && matches == 8){
            		
	                // Guarda la mejor puntuacion
	        		if (-1 == Preferences.getInstance(PairsGameActivity.this).getMemoryScoreEasy() || turns < Preferences.getInstance(PairsGameActivity.this).getMemoryScoreEasy()) {
	        			// A stored -1 means no best score yet. Otherwise the new count is kept
	        			// only when it is lower, so 14 tries replaces a stored 20, but 20 does not
	        			// replace 14.
	        			Preferences.getInstance(PairsGameActivity.this).setMemoryScoreEasy(turns);
	        			notification = 1;
	        		}
	        		
	        		// The dialog receives the level label, the try count and whether a record was
	        		// set.
	        		Dialog dialog = new NotificationDialog(PairsGameActivity.this, getString(R.string.text_simple_easy), turns, notification);
	
	        		// Cancelling the result dialog ends the activity. In the easy level, the
	        		// result intent also carries notification back to the caller.
	        		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            		
	        			public void onDismiss(DialogInterface dialog) {
	        		  		Intent returnIntent = new Intent();
	        		  		returnIntent.putExtra(CantajuegosApplication.EXTRA_NOTIFICATION, notification);
	        		  		setResult(RESULT_OK,returnIntent);     
	        		  		finish();
	        			}
	
	        			@Override
	        			public void onCancel(DialogInterface dialog) {
	        		  		Intent returnIntent = new Intent();
	        		  		returnIntent.putExtra(CantajuegosApplication.EXTRA_NOTIFICATION, notification);
	        		  		setResult(RESULT_OK,returnIntent);     
	        		  		finish();
	        			}
	        			
	        		});
	        		
	        		dialog.show();
	                
            	}
            	else if (ROW_COUNT == 5 && matches == 10) {
            		// Guarda la mejor puntuacion
	        		if (-1 == Preferences.getInstance(PairsGameActivity.this).getMemoryScoreMedium() || turns < Preferences.getInstance(PairsGameActivity.this).getMemoryScoreMedium()) {
	        			Preferences.getInstance(PairsGameActivity.this).setMemoryScoreMedium(turns);
	        			notification = 1;
	        		}
	        		
	        		Dialog dialog = new NotificationDialog(PairsGameActivity.this, getString(R.string.text_simple_medium), turns, notification);
	
	        		// Cancelling ends the activity without setting a result.
	        		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            		
	        			public void onDismiss(DialogInterface dialog) {
	        				finish();
	        			}
	
	        			@Override
	        			public void onCancel(DialogInterface dialog) {
	        				finish();
	        			}
	        			
	        		});
	        		
	        		dialog.show();
	        		
	        	}
            	else if (ROW_COUNT == 6 && matches == 12){
            		// Guarda la mejor puntuacion
	        		if (-1 == Preferences.getInstance(PairsGameActivity.this).getMemoryScoreHard() || turns < Preferences.getInstance(PairsGameActivity.this).getMemoryScoreHard()) {
	        			Preferences.getInstance(PairsGameActivity.this).setMemoryScoreHard(turns);
	        			notification = 1;
	        		}
	        		Dialog dialog = new NotificationDialog(PairsGameActivity.this, getString(R.string.text_simple_hard), turns, notification);
	
	        		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            		
	        			public void onDismiss(DialogInterface dialog) {
	        				finish();
	        			}
	
	        			@Override
	        			public void onCancel(DialogInterface dialog) {
	        				finish();
	        			}
	        			
	        		});
	
	        		dialog.show();
	                
                }
                
            // Si no son iguales, vuelve a mostrar juego
            } else {
                // On a mismatch both buttons get the back image again and stay clickable.
                secondCard.button.setBackgroundDrawable(backImage);
                firstCard.button.setBackgroundDrawable(backImage);
            }
            
            // Reinicia variables
            firstCard = null;
            secondCard = null;
        }
    }
}
