/*
 * Lets the user change a metronome tempo in steps of 10 and switch it on or off, showing both on
 * screen and reporting each change to the hosting activity. onAttach requires the host to
 * implement MetronomeListener, and onDetach drops that reference; each notification is skipped
 * while it is null. The starting tempo and running state come from the param1 and param2
 * arguments. onViewCreated shows them and routes the three buttons' clicks to onClick.
 */
package app.practice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calretro.mezquite.R;

public class MetronomeFragment extends Fragment implements View.OnClickListener {

  public int bpm;
  public boolean running;
  public MetronomeListener listener;

  public MetronomeFragment() {

  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // A host that lacks MetronomeListener fails attachment at once with a RuntimeException naming
    // the context.
    if (context instanceof MetronomeListener) {
      this.listener = (MetronomeListener) context;
    } else {
      StringBuilder builder = new StringBuilder();
      String contextText = context.toString();
      String message = builder.append(contextText).append(" must implement ").append("OnFragmentInteractionListener").toString();
      throw new RuntimeException(message);
    }
  }

  @Override
  public final void onClick(View view) {
    // Each branch reaches its views through getView(), so clicks are expected only while the
    // fragment's view exists.
    switch(view.getId()) {
      case R.id.metronome_plus_bpm:
        // No upper limit applies here; for example, 120 becomes 130 and keeps rising with each
        // tap.
        this.bpm += 10;
        TextView plusBpmText = this.getView().findViewById(R.id.metronome_bpm_textView);
        String plusBpmValue = String.valueOf(this.bpm);
        plusBpmText.setText(plusBpmValue);
        MetronomeListener plusListener = this.listener;
        if (plusListener != null) {
          plusListener.onBpmIncreased(this.bpm);
        }
        break;
      case R.id.metronome_minus_bpm:
        this.bpm -= 10;
        // The floor is 10. From 20 a tap gives 10; from 15 it gives 5, which is raised to 10; from
        // the default 0 it gives -10, also raised to 10.
        if (this.bpm <= 10) {
          this.bpm = 10;
        }

        TextView minusBpmText = this.getView().findViewById(R.id.metronome_bpm_textView);
        String minusBpmValue = String.valueOf(this.bpm);
        minusBpmText.setText(minusBpmValue);
        MetronomeListener minusListener = this.listener;
        if (minusListener != null) {
          minusListener.onBpmDecreased(this.bpm);
        }
        break;
      case R.id.metronome_on_off_button:
        // Flips running and sets the label to match before notifying; the callback passes no
        // value, so the new state lives only in running and the button text.
        if (this.running) {
          this.running = false;
          ((Button) this.getView().findViewById(R.id.metronome_on_off_button)).setText("OFF");
        } else {
          this.running = true;
          ((Button) this.getView().findViewById(R.id.metronome_on_off_button)).setText("ON");
        }

        MetronomeListener toggleListener = this.listener;
        if (toggleListener != null) {
          toggleListener.onMetronomeToggled();
        }
    }

  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    if (this.getArguments() != null) {
      // Without arguments, bpm stays 0 and running stays false, their field defaults.
      this.bpm = this.getArguments().getInt("param1");
      this.running = this.getArguments().getBoolean("param2");
    }

  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
    return inflater.inflate(R.layout.fragment_metronome, group, false);
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    // Clearing the reference stops callbacks into an activity the fragment no longer belongs to.
    this.listener = null;
  }

  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
    super.onViewCreated(view, bundle);
    TextView bpmText = view.findViewById(R.id.metronome_bpm_textView);
    String bpmValue = String.valueOf(this.bpm);
    bpmText.setText(bpmValue);
    Button onOffButton = view.findViewById(R.id.metronome_on_off_button);
    // Only the running case changes the label here; otherwise the button keeps the text set in the
    // layout.
    if (this.running) {
      onOffButton.setText("ON");
    }

    view.findViewById(R.id.metronome_plus_bpm).setOnClickListener(this);
    view.findViewById(R.id.metronome_minus_bpm).setOnClickListener(this);
    view.findViewById(R.id.metronome_on_off_button).setOnClickListener(this);
  }

  public interface MetronomeListener {

    void onBpmDecreased(int bpm);

    void onBpmIncreased(int bpm);

    void onMetronomeToggled();
  }
}
