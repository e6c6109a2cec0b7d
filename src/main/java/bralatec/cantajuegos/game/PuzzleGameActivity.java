/*
 * Runs a sliding-tile puzzle on a square grid of 3 or 4 rows. The grid is a TableLayout of
 * ImageViews whose backgrounds are the tile images held by a Puzzle model. createPuzzle builds the
 * model for the current ROW_COUNT, and showSortedPuzzle draws it in order with inert cells, so the
 * level spinner can rebuild both while the play button is still visible. Tapping play shuffles the
 * model and redraws the same grid with click listeners through newGame. Each later tap asks the
 * model to move the blank and mirrors a successful move by swapping two cell backgrounds; a solved
 * board saves a better move count and finishes with a result carrying the notification flag.
 */
package bralatec.cantajuegos.game;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bralatec.cantajuegos.ActivityHelper;
import bralatec.cantajuegos.CantajuegosApplication;
import bralatec.cantajuegos.R;

import java.util.ArrayList;
import java.util.List;

public class PuzzleGameActivity extends ActivityHelper implements View.OnClickListener,AdapterView.OnItemSelectedListener {

	private Button playButton;
	private TableLayout tableLayout;
	private Puzzle myPuzzle;
	private Spinner levelSpinner;
	private TextView tries;
	/**
	 * Tile drawables in solved order, ROW_COUNT squared of them, handed to the Puzzle constructor.
	 */
	private List<Drawable> images;
	/**
	 * Static, so the last chosen grid size carries over to later instances of this activity in the
	 * same process; it sizes the image list, the model, the grid and the cell id arithmetic.
	 */
	private static int ROW_COUNT=3;
	/**
	 * Set to 1 only when a finished game beats the stored best score; both grid builders reset it
	 * to 0, and it is returned to the caller as an intent extra.
	 */
	private int notification;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle_game);
		this.mConfig = CantajuegosApplication.getInstance().getConfig();
		initializeToolbarWithTitle(getString(R.string.title_puzzle));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.playButton=findViewById(R.id.play_button);
		playButton.setOnClickListener(this);
		
		levelSpinner=findViewById(R.id.level_spinner);
		levelSpinner.setOnItemSelectedListener(this);
		tableLayout=findViewById(R.id.table_layout);
		tries=findViewById(R.id.try_text);
		
		// The model must exist before the first draw, since every cell reads its image from the
		// model's board.
		createPuzzle();
		showSortedPuzzle();
		loadBannerAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if (v==playButton){
			View linearLayout=findViewById(R.id.level_layout);
			View bottomLevelLayout=findViewById(R.id.bottom_level_layout);
			linearLayout.setVisibility(View.GONE);
			bottomLevelLayout.setVisibility(View.GONE);
			playButton.setVisibility(View.INVISIBLE);
			tries.setVisibility(View.VISIBLE);
			tries.setText(getResources().getString(R.string.text_tries,0));
			// Shuffles again until at least twice the row count of pieces are out of place, that
			// is 6 for 3x3 and 8 for 4x4, so a shuffle that leaves the board nearly solved is
			// redone.
			while (this.myPuzzle.unsortedPieces()<this.myPuzzle.getNumeroFilas()*2){
				this.myPuzzle.unsortPuzzle();
			}
			// Redrawing is required because the cells shown before play have no click listeners.
			newGame();
		}else{
			// Cell ids are their row-major index, so the tapped view's id maps back to its grid
			// position.
			Pair<Integer> current=this.myPuzzle.getPositionFromNumber(v.getId());
			Pair<Integer> blank=this.myPuzzle.getBlankPosition();
			// Same row-major id: on a 3x3 grid a blank at row 2, column 1 is the view with id
			// 3*2+1 = 7.
			ImageView destino=findViewById(this.ROW_COUNT*blank.getRow()+blank.getColumn());
			// The model decides whether the move is legal; when it refuses, nothing on screen, in
			// the counter or in the score changes.
			if (this.myPuzzle.moveBlank(blank.getRow(), blank.getColumn(), current.getRow(), current.getColumn())){
				// Only backgrounds move; the border image set on every cell stays in place.
				changePieces((ImageView)v, destino);
				this.myPuzzle.setMovements(this.myPuzzle.getMovements()+1);
				tries.setText(getResources().getString(R.string.text_tries,this.myPuzzle.getMovements() ));
				if (this.myPuzzle.isResolved()){
					if (this.ROW_COUNT==3){
						int score=Preferences.getInstance(this).getPuzzleScoreEasy3x3();

						// A stored score of -1 means none yet; otherwise fewer moves counts as
						// better, so a tie keeps the old score and leaves notification at 0.
						if (-1 == score || this.myPuzzle.getMovements() < score) {
							Preferences.getInstance(this).setPuzzleScoreEasy3x3(
									this.myPuzzle.getMovements());
							this.notification = 1;
						}
						
						Dialog notificationDialog=new NotificationDialog(this,"3x3",this.myPuzzle.getMovements(),this.notification);
						notificationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the dialog ends the activity and reports whether a
								// new best score was saved.
								Intent intent = new Intent();
								intent.putExtra(CantajuegosApplication.EXTRA_NOTIFICATION,PuzzleGameActivity.this.notification);
								setResult(RESULT_OK, intent);
								finish();
							}

							public void onDismiss(DialogInterface dialog) {
								Intent intent = new Intent();
								intent.putExtra(CantajuegosApplication.EXTRA_NOTIFICATION,PuzzleGameActivity.this.notification);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
						notificationDialog.show();
					}else if (this.ROW_COUNT==4){
						// Same flow as the 3x3 branch, against the 4x4 score slot.
						int score=Preferences.getInstance(this).getPuzzleScoreEasy4x4();

						if (-1 == score || this.myPuzzle.getMovements() < score) {
							Preferences.getInstance(this).setPuzzleScoreEasy4x4(
									this.myPuzzle.getMovements());
							this.notification = 1;
						}
						
						Dialog notificationDialog=new NotificationDialog(this,"4x4",this.myPuzzle.getMovements(),this.notification);
						notificationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								Intent intent = new Intent();
								intent.putExtra(CantajuegosApplication.EXTRA_NOTIFICATION,PuzzleGameActivity.this.notification);
								setResult(RESULT_OK, intent);
								finish();
							}

							public void onDismiss(DialogInterface dialog) {
								Intent intent = new Intent();
								intent.putExtra(CantajuegosApplication.EXTRA_NOTIFICATION,PuzzleGameActivity.this.notification);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
						notificationDialog.show();
					}
				}
			}
		}
	}
	
	/**
	 * Swaps the two cells' backgrounds through a temporary, because the first set would otherwise
	 * overwrite the image still needed for the second.
	 */
	private void changePieces(ImageView fromPiece, ImageView toPiece){
		Drawable fromImage=toPiece.getBackground();
		toPiece.setBackgroundDrawable(fromPiece.getBackground());
		fromPiece.setBackgroundDrawable(fromImage);
	}

	@Override
	public void onBackPressed() {
		// Back opens a dialog instead of finishing directly.
		new BackDialog(this).show();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
		Log.i("PUZZLEGAMEACTIVITY","Seleccionado nivel: "+this.levelSpinner.getSelectedItem());
		// The level can change only before play; once play hides the button, selections no longer
		// rebuild the board.
		if (this.playButton.getVisibility()==View.VISIBLE){
			if (this.levelSpinner.getSelectedItem().toString().equals("3x3") && View.GONE != this.playButton.getVisibility()){
				this.ROW_COUNT=3;
				createPuzzle();
				showSortedPuzzle();
			}else if (this.levelSpinner.getSelectedItem().toString().equals("4x4") && View.GONE != this.playButton.getVisibility()){
				this.ROW_COUNT=4;
				createPuzzle();
				showSortedPuzzle();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Log.i("PUZZLEGAMEACTIVITY","Seleccionado nivel: ninguno");
		// Only the size is reset here; the board is not rebuilt.
		this.ROW_COUNT=3;
	}
	
	/**
	 * Draws the model's current board with inert cells and clears the new-best flag.
	 */
	private void showSortedPuzzle() {
		this.notification=0;
		tableLayout.removeAllViews();
		for (int i=0;i<this.ROW_COUNT;i++){
			tableLayout.addView(createRow(i, false));
		}
	}
	
	/**
	 * Matches showSortedPuzzle except that each cell gets this activity as its click listener; it
	 * draws the model as it now stands, shuffled after play.
	 */
	private void newGame() {
		this.notification=0;
		tableLayout.removeAllViews();
		for (int i=0;i<this.ROW_COUNT;i++){
			tableLayout.addView(createRow(i, true));
		}
	}

	/**
	 * Builds one centred row of ROW_COUNT cells for the given row index.
	 */
	private TableRow createRow(int row, boolean clickable) {
		TableRow tr=new TableRow(this.getApplicationContext());
		tr.setHorizontalGravity(Gravity.CENTER);
		
		try{
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Top padding is added only to the first row, and not on low-density displays. If reading
			// the display metrics throws, the row is built without padding.
			if (0 == row) {
				if (3 == this.ROW_COUNT && DisplayMetrics.DENSITY_LOW != metrics.densityDpi) {
					tr.setPadding(0, 45, 0, 0);
				} else if (4 == this.ROW_COUNT && DisplayMetrics.DENSITY_LOW != metrics.densityDpi) {
					tr.setPadding(0, 45, 0, 0);
				}
			}
		}catch(Exception e)
		{
			Log.i("ERROR IN METRICS", "NO SE PUDIERON RECUPERAR");
		}
		
		for (int i=0;i<this.ROW_COUNT;i++){
			tr.addView(createImageButton(row, i, clickable));
		}
		return tr;
	}

	/**
	 * The background comes from the model's board at [row][columns], and the id is the row-major
	 * index, so row 1, column 2 on a 4x4 grid gets id 6; onClick relies on that id.
	 */
	private View createImageButton(int row, int columns, boolean clickable) {
		ImageView imgView=new ImageView(this.getApplicationContext());
		imgView.setBackgroundDrawable(this.myPuzzle.getTablero()[row][columns].getImage());
		imgView.setId(this.ROW_COUNT*row+columns);
		imgView.setImageResource(R.drawable.borde_rectangular);
		if (clickable)
			imgView.setOnClickListener(this);
		
		return imgView;
	}
	
	/**
	 * Loads ROW_COUNT squared tile drawables in index order, 9 for 3x3 and 16 for 4x4, then builds
	 * a new model of that size from them, replacing the previous model.
	 */
	private void createPuzzle() 
	{
		if (this.ROW_COUNT==3){
			this.images=new ArrayList<Drawable>();
			this.images.add(0,getResources().getDrawable(R.drawable.piece1_3));
			this.images.add(1, getResources().getDrawable(R.drawable.piece2_3));
			this.images.add(2, getResources().getDrawable(R.drawable.piece3_3));
			this.images.add(3, getResources().getDrawable(R.drawable.piece4_3));
			this.images.add(4, getResources().getDrawable(R.drawable.piece5_3));
			this.images.add(5, getResources().getDrawable(R.drawable.piece6_3));
			this.images.add(6, getResources().getDrawable(R.drawable.piece7_3));
			this.images.add(7, getResources().getDrawable(R.drawable.piece8_3));
			this.images.add(8, getResources().getDrawable(R.drawable.piece9_3));
		}else if (this.ROW_COUNT==4){
			this.images=new ArrayList<Drawable>();
			this.images.add(0,getResources().getDrawable(R.drawable.piece1_4));
			this.images.add(1, getResources().getDrawable(R.drawable.piece2_4));
			this.images.add(2, getResources().getDrawable(R.drawable.piece3_4));
			this.images.add(3, getResources().getDrawable(R.drawable.piece4_4));
			this.images.add(4, getResources().getDrawable(R.drawable.piece5_4));
			this.images.add(5, getResources().getDrawable(R.drawable.piece6_4));
			this.images.add(6, getResources().getDrawable(R.drawable.piece7_4));
			this.images.add(7, getResources().getDrawable(R.drawable.piece8_4));
			this.images.add(8, getResources().getDrawable(R.drawable.piece9_4));
			this.images.add(9, getResources().getDrawable(R.drawable.piece10_4));
			this.images.add(10, getResources().getDrawable(R.drawable.piece11_4));
			this.images.add(11, getResources().getDrawable(R.drawable.piece12_4));
			this.images.add(12, getResources().getDrawable(R.drawable.piece13_4));
			this.images.add(13, getResources().getDrawable(R.drawable.piece14_4));
			this.images.add(14, getResources().getDrawable(R.drawable.piece15_4));
			this.images.add(15, getResources().getDrawable(R.drawable.piece16_4));
		}
		
		myPuzzle=new Puzzle(this.getApplicationContext(),this.ROW_COUNT,this.ROW_COUNT,(ArrayList<Drawable>)this.images);
		
	}
	
}
