/*
 * Shows one word exercise, taken from a list handed in through load(), as a tappable list of
 * options with optional audio. initData splits the exercise's pair into word and translation,
 * splits its option text into rows, and marks the row whose index equals the correct index. The
 * first tap on a row writes the answer back into the shared Exercise, redraws every row with right
 * or wrong icons, reveals the translation and plays feedback audio. Audio for the word goes
 * through one static MediaPlayer shared by all instances, started 500 ms after the page becomes
 * visible or when the speaker area is tapped, and released in onDestroy.
 */
package app.word.core.exercise;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import com.gyf.immersionbar.ImmersionBar;
import app.exercise.word.AppState;
import app.exercise.word.adapter.BaseListAdapter;
import app.word.home.BaseFragment;
import app.word.core.exercise.ExerciseData.ExerciseGroup.Exercise;

@ContentView(R.layout.fragment_exercise4)
public class ExerciseAudioFragment extends BaseFragment {
	@ViewInject(R.id.listview)
	private ListView listview;
	/**
	 * Built in initData and used by the row click handler to redraw all rows after an answer.
	 */
	private OptionAdapter listViewAdpater;
	@ViewInject(R.id.tv1)
	public TextView tv1;
	@ViewInject(R.id.tv2)
	public TextView tv2;

	@ViewInject(R.id.iv_ll)
	public LinearLayout iv_ll;
	@ViewInject(R.id.play_iv)
	public ImageView play_iv;
	/**
	 * The list and index come from load(), which must run before initData reads
	 * exercises.get(ex_index).
	 */
	private ArrayList<Exercise> exercises;
	private int ex_index;
	/**
	 * Answer state lives on this object rather than on the Option rows, so the rows are rebuilt
	 * from it on every redraw.
	 */
	private Exercise exercise;

	/**
	 * One row of the answer list; initData sets text, selected and correct for every option it
	 * builds.
	 */
	public static class Option {
		public String text;
		public Boolean correct;
		public Boolean selected;

		public Option() {
		}

		public String getText() {

			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public Boolean getCorrect() {
			return correct;
		}

		public void setCorrect(Boolean correct) {
			this.correct = correct;
		}

		public void setSelected(Boolean selected) {
			this.selected = selected;
		}

		public Boolean getSelected() {
			return selected;
		}

	}

	public static class OptionViewHolder {

		public TextView label;
		public ImageView icon;

		public OptionViewHolder(TextView label, ImageView icon) {
			this.label = label;
			this.icon = icon;
		}
	}

	public class OptionAdapter extends BaseListAdapter<Option> {

		public OptionAdapter(Context context, List<Option> list) {
			super(context, list);
		}


		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			OptionViewHolder holder;
			// Recycled rows reuse the holder in their tag, so views are looked up only when a row
			// is first inflated.
			if (view == null) {
				view = inflater.inflate(R.layout.word_option_item, parent, false);
				TextView label = (TextView) view.findViewById(R.id.tv);
				ImageView icon = (ImageView) view.findViewById(R.id.img);
				holder = new OptionViewHolder(label, icon);
				view.setTag(holder);
			} else {
				holder = (OptionViewHolder) view.getTag();
			}
			final Option option = this.list.get(position);
			holder.label.setText(option.getText());
			if (exercise.isAnswered()) {
				// Selection is rederived from the stored index, so a recycled row never keeps a
				// stale selected flag.
				option.setSelected(position == Integer.parseInt(exercise.getSelectedIndex()));

				if ((option.getSelected())) {
					if (option.getCorrect()) {
						holder.icon.setImageResource(R.mipmap.correct);

					} else {
						holder.icon.setImageResource(R.mipmap.error);
					}
					holder.icon.setVisibility(View.VISIBLE);
				} else {

					// Always reveal the correct option once the exercise has been answered
					if (option.getCorrect()) {
						// Example with four options, correct index 2 and a tap on row 0: row 0
						// shows the error icon, row 2 the correct icon, rows 1 and 3 stay hidden.
						holder.icon.setImageResource(R.mipmap.correct);
						holder.icon.setVisibility(View.VISIBLE);
					} else {
						holder.icon.setVisibility(View.INVISIBLE);
					}
				}
			}
			holder.label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Only the first tap counts; later taps on any row are ignored because
					// answered stays true.
					if (exercise.isAnswered())
						return;
					option.setSelected(true);
					exercise.setAnswered(true);
					// The index is kept as a string; getView parses it back with Integer.parseInt.
					exercise.setSelectedIndex(position + "");
					// Redrawing makes every row go through the answered branch of getView, which
					// shows the icons.
					listViewAdpater.notifyDataSetChanged();
					// Reveals the translation, which stays hidden until an answer is given.
					tv2.setVisibility(View.VISIBLE);

					if (option.getCorrect()) {
						exercise.setCorrect(true);
						playRightAudio();
					} else {
						exercise.setCorrect(false);
						playErrorAudio();
					}


				}
			});
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

	}

	@Override
	public void initImmersionBar() {

		ImmersionBar.with(this).statusBarDarkFont(false).navigationBarEnable(false).init();

	}



	@Override
	public void initData() {
		// Requires load() to have set exercises and ex_index first.
		exercise = exercises.get(ex_index);
		// The pair holds the word and its translation separated by '^'
		String[] result = exercise.getPair().split("\\^");


		// The caret is escaped because split takes a regex. Example: "cat^gato" gives word "cat"
		// and translation "gato"; "cat" alone gives one part, an empty translation and a hidden
		// tv2.
		if (result.length == 2) {
			exercise.setWord(result[0]);
			exercise.setTranslation(result[1]);
			tv1.setText(AppState.format(exercise.getWord()));
			tv2.setText(exercise.getTranslation());
		} else if (result.length > 0) {
			exercise.setWord(result[0]);
			exercise.setTranslation("");
			tv1.setText(AppState.format(exercise.getWord()));
			tv2.setVisibility(View.GONE);
		}
		String[] options;
		// Online and local data use different line separators between options
		if (myuser.downloaded) {

			// Example: "a\r\nb\r\nc" split on "\r\n" gives three options; on the other branch "\n"
			// is the separator.
			options = exercise.getOptions().split("\n");
		} else {

			options = exercise.getOptions().split("\r\n");
		}
		// If this index matches no row, no option is marked correct.
		int correctIndex = Integer.parseInt( exercise.getCorrectIndex() );

		if (options.length > 0) {
			List<Option> optionList = new ArrayList<>();
			for (int i = 0; i < options.length; i++) {
				Option option = new Option();

				option.setText(options[i]);

				option.setSelected(false);
				option.setCorrect(i == correctIndex);
				optionList.add(option);
			}

			listViewAdpater = new OptionAdapter(
					getContext(),
					optionList
			);
			listview.setAdapter(listViewAdpater);
		}
		// The speaker area appears only when the exercise names an audio file.
		if(exercise.getAudioName()!=null&&!exercise.getAudioName().equals(""))
		{
			iv_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Static, so every instance shares one player; starting audio on one page replaces audio on
	 * another.
	 */
	private static MediaPlayer mediaPlayer;

	private void playAudio(String path) {
		// The first call creates the player; later calls reset it to the idle state, which
		// setDataSource requires before a new source.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {

						// Starts only after async preparation finishes, so the UI thread is not
						// blocked while loading a remote or proxied source.
						mediaPlayer.start();
						play_iv.setImageResource(R.mipmap.icon_play);
					}
				});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						play_iv.setImageResource(R.mipmap.role_hf0);
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

						// Returning false lets MediaPlayer go on to call the completion listener,
						// which restores the idle icon.
						return false;
					}
				});
			} catch (IOException e) {
				// On failure the player is left unprepared and nothing plays.
				e.printStackTrace();
			}
		} else {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						mediaPlayer.start();
						play_iv.setImageResource(R.mipmap.icon_play);
					}
				});
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						play_iv.setImageResource(R.mipmap.role_hf0);
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

						return false;
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			// The delay gives initData time to run; the null check below covers a hint that
			// arrives before exercise is set.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (exercise != null && exercise.getAudioName() != null && !exercise.getAudioName().equals("")) {
						if (myuser.downloaded) {
							playAudio("http://audio.example/upload/exercise/mp3/" + exercise.getAudioName());
						} else {
							// The local file name is the cache path plus the current book and the
							// audio name, joined by an underscore.
							String audioPath = MyApplication.cachePath + myuser.curBook + "_" + exercise.getAudioName();
							// Fall back to the proxied URL when the audio file is not stored locally
							if (!new File(audioPath).exists()) {
								// A missing cached file is streamed through the app proxy instead.
								audioPath = MyApplication.getProxy().getProxyUrl(exercise.audioUrl + "&filename=" + exercise.getAudioName());
							}

							playAudio(audioPath);
						}
					}
				}
			}, 500);
		}
	}


	@Override
	public void onDestroy() {
		// The shared player's listeners hold this page's views, so it is let go with the page.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Clearing the static field makes the next playAudio, from any page, build a new
			// player instead of resetting a released one.
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	public void load(ArrayList<Exercise> exercises, int position, int index) {
		this.exercises = exercises;
		// The third argument is not stored.
		this.ex_index = position;
	}

	@Override
	public void setListener() {
		iv_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping replays with the same source choice as the automatic playback: the fixed
				// remote URL, else the cached file, else the proxy URL.
				if (myuser.downloaded) {
					playAudio("http://audio.example/upload/exercise/mp3/" + exercise.getAudioName());
				} else {
					String audioPath = MyApplication.cachePath + myuser.curBook + "_" + exercise.getAudioName();
					if (!new File(audioPath).exists()) {
						audioPath = MyApplication.getProxy().getProxyUrl(exercise.audioUrl + "&filename=" + exercise.getAudioName());
					}

					playAudio(audioPath);
				}
			}
		});
	}
}
