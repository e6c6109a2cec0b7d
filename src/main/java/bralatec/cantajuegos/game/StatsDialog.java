/*
 * Shows the player's stored bests in a title-less dialog: three memory scores, two puzzle move
 * counts, and the share of nine person games marked done. The constructor reads every value once
 * from Preferences and fills the text views, so the figures are not reloaded while the dialog is
 * open. Two header rows expand and collapse their sections with slide animations, and the continue
 * button or back both cancel the dialog.
 */
package bralatec.cantajuegos.game;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bralatec.cantajuegos.R;

public class StatsDialog extends Dialog implements View.OnClickListener {

	private Button continueButton;
	/**
	 * Inflated root view, used as the dialog's content.
	 */
	private View layout;
	/**
	 * Kept for loading animations and drawables in onClick.
	 */
	private Context context;
	private RelativeLayout pairsLayout;
	private RelativeLayout memoryLayout;
	private RelativeLayout pairsHeaderLayout;
	private RelativeLayout memoryHeaderLayout;
	private ImageButton pairsButton;
	private ImageButton memoryButton;
	private TextView easyText;
	private TextView mediumText;
	private TextView hardText;
	private TextView puzzleEasy3Text;
	private TextView puzzleEasy4Text;
	private TextView personsText;
	
	public StatsDialog(Context context) {
		super(context);
		this.context=context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with a null parent and then set as the content view, so the findViewById calls
		// below search this layout.
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout=inflater.inflate(R.layout.stats_alert_view, null);
		setContentView(this.layout);
		
		this.easyText=this.findViewById(R.id.text_easy_puntuation);
		this.mediumText=this.findViewById(R.id.text_medium_puntuation);
		this.hardText=this.findViewById(R.id.text_hard_puntuation);
		this.puzzleEasy3Text=this.findViewById(R.id.text_3x3_puntuation_easy);
		this.puzzleEasy4Text=this.findViewById(R.id.text_4x4_puntuation_easy);
		this.personsText=this.findViewById(R.id.text_stats_persons);
		
		this.memoryButton=this.findViewById(R.id.memoryAlertButton);
		this.pairsButton=this.findViewById(R.id.pairsAlertButton);
		this.memoryLayout=this.findViewById(R.id.memoryAlertBody);
		this.pairsLayout=this.findViewById(R.id.pairsAlertBody);
		this.memoryHeaderLayout=this.findViewById(R.id.memoryHeader);
		this.pairsHeaderLayout=this.findViewById(R.id.pairsHeader);
		
		// The headers, not the image buttons, get this click listener; onClick only swaps the
		// buttons' icons.
		this.memoryHeaderLayout.setOnClickListener(this);
		this.pairsHeaderLayout.setOnClickListener(this);
		
		int memoryEasy=Preferences.getInstance(context)
				.getMemoryScoreEasy();
		int memoryMedium=Preferences.getInstance(context)
				.getMemoryScoreMedium();
		int memoryHard=Preferences.getInstance(context)
				.getMemoryScoreHard();
		int puzzleEasy3x3=Preferences.getInstance(context)
				.getPuzzleScoreEasy3x3();
		int puzzleEasy4x4=Preferences.getInstance(context)
				.getPuzzleScoreEasy4x4();
		
		// -1 marks a score never set and shows the alternate text; any other value fills the score
		// format string.
		if (-1==memoryEasy)
			this.easyText.setText(context.getResources().getString(
					R.string.text_stats_puntuation_alt));
		else
			this.easyText.setText(context.getResources().getString(
					R.string.text_stats_puntuation, memoryEasy));
		
		if (-1==memoryMedium)
			this.mediumText.setText(context.getResources().getString(
					R.string.text_stats_puntuation_alt));
		else
			this.mediumText.setText(context.getResources().getString(
					R.string.text_stats_puntuation, memoryMedium));
		
		if (-1==memoryHard)
			this.hardText.setText(context.getResources().getString(
					R.string.text_stats_puntuation_alt));
		else
			this.hardText.setText(context.getResources().getString(
					R.string.text_stats_puntuation, memoryHard));
		
		if (-1==puzzleEasy3x3)
			this.puzzleEasy3Text.setText(context.getResources().getString(
					R.string.text_stats_puntuation_alt));
		else
			this.puzzleEasy3Text.setText(context.getResources().getString(
					R.string.text_stats_puntuation, puzzleEasy3x3));
		
		if (-1==puzzleEasy4x4)
			this.puzzleEasy4Text.setText(context.getResources().getString(
					R.string.text_stats_puntuation_alt));
		else
			this.puzzleEasy4Text.setText(context.getResources().getString(
					R.string.text_stats_puntuation, puzzleEasy4x4));
		
		// Counts person games 1 through 9 that are marked done and converts the count to a
		// truncated whole percentage: 4 done gives 400/9 = 44.
		int percentage=0;
		int count=0;
		for (int i=1;i<10;i++){
			if (Preferences.getInstance(context).getPersonsGameState(i))
				count++;
		}
		percentage=(count*100)/9;
		// The percent sign is appended after formatting, outside the string resource.
		this.personsText.setText(context.getResources().getString(
				R.string.text_stats_persons, percentage)+"%");
		
		this.continueButton=this.findViewById(R.id.continueButton);
		this.continueButton.setOnClickListener(this);
		// Touching outside does not close the dialog, so it closes through continue or back.
		this.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onClick(View v) {
		// Continue is matched by id, the headers by reference.
		if (v.getId()==R.id.continueButton)
			this.cancel();
		else if (v==this.pairsHeaderLayout){
			// Expanding makes the section visible at once, so the slide-in plays on a shown view.
			if (View.GONE == this.pairsLayout.getVisibility()){
				Animation slide=AnimationUtils.loadAnimation(this.context, R.anim.stats_in);
				this.pairsLayout.startAnimation(slide);
				this.pairsLayout.setVisibility(View.VISIBLE);
				this.pairsButton.setImageDrawable(context.getResources().getDrawable(R.drawable.less));
			}else{
				// Collapsing keeps the section visible until the slide-out ends. Both headers lose
				// their listener meanwhile, so a tap cannot start a second animation mid-slide,
				// and they get it back in onAnimationEnd.
				Animation slide=AnimationUtils.loadAnimation(this.context, R.anim.stats_out);
				slide.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
						pairsHeaderLayout.setOnClickListener(null);
						memoryHeaderLayout.setOnClickListener(null);
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						pairsLayout.setVisibility(View.GONE);
						memoryHeaderLayout.setOnClickListener(StatsDialog.this);
						pairsHeaderLayout.setOnClickListener(StatsDialog.this);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						//Do nothing.
					}
				});
				this.pairsLayout.startAnimation(slide);
				this.pairsButton.setImageDrawable(context.getResources().getDrawable(R.drawable.plus));
			}
		}else if (v==this.memoryHeaderLayout){
			if (View.GONE == this.memoryLayout.getVisibility()){
				Animation slide=AnimationUtils.loadAnimation(this.context, R.anim.stats_in);
				this.memoryLayout.startAnimation(slide);
				this.memoryLayout.setVisibility(View.VISIBLE);
				this.memoryButton.setImageDrawable(context.getResources().getDrawable(R.drawable.less));
			}else{
				// Same collapse sequence as the pairs section, applied to the memory section.
				final Animation slide=AnimationUtils.loadAnimation(this.context, R.anim.stats_out);
				slide.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
						pairsHeaderLayout.setOnClickListener(null);
						memoryHeaderLayout.setOnClickListener(null);
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						memoryLayout.setVisibility(View.GONE);
						memoryHeaderLayout.setOnClickListener(StatsDialog.this);
						pairsHeaderLayout.setOnClickListener(StatsDialog.this);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						//Do nothing.
					}
				});
				this.memoryLayout.startAnimation(slide);
				this.memoryButton.setImageDrawable(context.getResources().getDrawable(R.drawable.plus));
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back cancels just like the continue button, so any cancel listener runs either way.
		this.cancel();
	}
}
