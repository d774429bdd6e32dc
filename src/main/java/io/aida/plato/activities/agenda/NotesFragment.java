/*
 * Lets a user add notes to one session as text, a picked photo or a recorded audio clip, and lists
 * them. Each note is saved through SessionNoteRepository with the session id, a field named for
 * its kind and a time in seconds, and the list is rebuilt after each save. Photos are copied, and
 * clips recorded, into a notes folder under the app's files directory, and the note stores the
 * file path. The recorder field also tracks the recording state: non-null means a clip is in
 * progress.
 */
package io.aida.plato.activities.agenda;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.data.SessionNoteRepository;
import io.aida.plato.model.SessionNote;
import io.aida.plato.model.ContentItem;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.FileStorage;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import java.io.File;
import java.util.Arrays;

/**
 * The attendee's own notes on one session (text, a picked photo or a recorded clip), kept on the
 * device only.
 */
public class NotesFragment extends BaseFragment {

    /**
     * Request code for the photo picker; PICK_PHOTO + 1, which is 7302, is reused as the
     * microphone permission request code.
     */
    static final int PICK_PHOTO = 7301;

    private SessionNoteRepository notes;
    private ContentItem session;
    private RecyclerView list;
    private EditText textView;
    private Button photoButton, audioButton, sendButton;
    private MediaRecorder recorder;
    private File recording;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session arrives as a JSON string under "session" and the store's feature id under
        // "feature_id"; both arguments are required.
        session = new ContentItem(JsonUtils.parseObject(getArguments().getString("session")));
        notes = new SessionNoteRepository(getActivity(), getArguments().getString("feature_id"), level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.session_entries;
    }

    @Override
    protected void bindViews() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        textView = (EditText) getView().findViewById(R.id.text);
        photoButton = (Button) getView().findViewById(R.id.photo);
        audioButton = (Button) getView().findViewById(R.id.audio);
        sendButton = (Button) getView().findViewById(R.id.send);
    }

    @Override
    protected void setupListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textView.getText().toString().trim();
                // Input that is only whitespace trims to empty and is ignored, leaving the field
                // as it is.
                if (text.isEmpty()) return;
                addNote("text", text);
                textView.setText("");
            }
        });
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // Started by the activity, which hands the result on to this fragment.
                getActivity().startActivityForResult(pick, PICK_PHOTO);
            }
        });
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles: it starts recording when idle and stops when a recorder
                // exists.
                if (recorder == null) startRecording();
                else stopRecording();
            }
        });
    }

    @Override
    protected void applyTheme() {
        theme.applyStyle(getView(), Arrays.asList(textView));
        theme.styleButtons(Arrays.asList(photoButton, audioButton, sendButton));
        photoButton.setText(translator.translate("notes.labels.photo"));
        audioButton.setText(translator.translate("notes.labels.audio"));
        sendButton.setText(translator.translate("notes.labels.add"));
        textView.setHint(translator.translate("notes.labels.hint"));
    }

    @Override
    protected void loadData() {
        // Notes are read for this session's id, and the adapter is rebuilt on every load.
        list.setAdapter(wrapAdapter(new NotesAdapter(getActivity(), level, notes.getList(session.getId()))));
        finishLoading();
    }

    @Override
    public void refresh() {
        // Skips reloading while the views are gone.
        if (isActive()) loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and results that have no content URI.
        if (requestCode != PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        File file = newFile(".jpg");
        try {
            // The picked content is copied into app storage, and the note stores the path of that
            // copy.
            FileStorage.copy(getActivity(), data.getData(), file);
            addNote("photo", file.getAbsolutePath());
        } catch (Exception e) {
            Log.e("NotesFragment", "photo not copied", e);
            toast("notes.message.photo_failed");
        }
    }

    @Override
    public void onPause() {
        // Stopping here frees the microphone when the screen goes away and saves what was recorded
        // so far.
        if (recorder != null) stopRecording();
        super.onPause();
    }

    private void startRecording() {
        // From API 23 the permission must be granted at runtime; this tap only asks for it, and
        // recording needs another tap once it is granted.
        if (Build.VERSION.SDK_INT >= 23 && getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            getActivity().requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PICK_PHOTO + 1);
            return;
        }
        recording = newFile(".3gp");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recording.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            audioButton.setText(translator.translate("notes.labels.stop"));
        } catch (Exception e) {
            Log.e("NotesFragment", "cannot record", e);
            // On failure the recorder is released and cleared, so the button stays in start mode
            // and the next tap tries again.
            recorder.release();
            recorder = null;
            toast("notes.message.audio_failed");
        }
    }

    private void stopRecording() {
        try {
            recorder.stop();
            // The note is added only after a successful stop, using the file chosen in
            // startRecording.
            addNote("audio", recording.getAbsolutePath());
        } catch (RuntimeException e) {
            // stop fails when nothing was recorded
            Log.e("NotesFragment", "recording failed", e);
        }
        // Release runs whether or not stop succeeded, which frees the recorder.
        recorder.release();
        recorder = null;
        if (isActive()) audioButton.setText(translator.translate("notes.labels.audio"));
    }

    private void addNote(String field, String value) {
        notes.saveRecord(new SessionNote(new JsonBuilder().put("item_id", session.getId()).put(field, value)
                .put("time", System.currentTimeMillis() / 1000).build()));
        if (isActive()) loadData();
    }

    private File newFile(String extension) {
        File dir = new File(getActivity().getFilesDir(), "notes");
        // mkdirs creates the notes folder on first use; files are named by the current time in
        // milliseconds plus the extension, such as 1234567.jpg.
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + extension);
    }

    private void toast(String key) {
        Toast.makeText(getActivity(), translator.translate(key), Toast.LENGTH_SHORT).show();
    }
}
