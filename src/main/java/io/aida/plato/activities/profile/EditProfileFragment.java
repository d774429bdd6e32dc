/*
 * Builds a profile form from the cached configuration and the current user. The seven default
 * fields come first, in DEFAULT_FIELDS order; the additional fields follow, ungrouped ones first
 * and then each group under a header. Each input is recorded in an ordered map, so saveProfile can
 * validate in the same top-to-bottom order and stop at the first problem. The photo picker result
 * is copied into a local file that goes with the save. A successful save posts a profile event and
 * closes the screen, or, after a first login, opens the app's launch activity first.
 */
package io.aida.plato.activities.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.AppConfig;
import io.aida.plato.activities.common.BaseFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.data.Callback;
import io.aida.plato.model.FieldOption;
import io.aida.plato.model.PlatoApp;
import io.aida.plato.model.ProfileField;
import io.aida.plato.model.User;
import io.aida.plato.model.UserField;
import io.aida.plato.model.UserFieldGroup;
import io.aida.plato.model.UserFieldList;
import io.aida.plato.orgf8a522e9bc4c416d96d5d9f226ac4842.R;
import io.aida.plato.util.FileStorage;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastHelper;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Edits the signed-in user's profile: the photo, the default fields the configuration shows and
 * the additional fields it defines (text, single and multiple choice, number range), then saves.
 */
public class EditProfileFragment extends BaseFragment {

    /**
     * The picker is started with this request code, and onActivityResult ignores results that
     * carry any other code.
     */
    private static final int PICK_IMAGE = RequestCodes.pickImage;
    /**
     * The array order is both the row order and the validation order. "image" is not in it,
     * because the photo is handled by photoView and the photo field.
     */
    private static final String[] DEFAULT_FIELDS = {"first_name", "last_name", "designation", "company", "phone", "status", "about"};

    private User user;
    private PlatoApp config;
    private boolean postLogin;
    /**
     * Null means no new picture was chosen this session, so the save keeps the user's existing
     * image URL.
     */
    private File photo;
    private ImageView photoView;
    private TextView photoHint;
    private LinearLayout fields;
    private Button saveButton;
    private View overlay;
    /**
     * Keyed by default field name; it holds the EditText for every name in DEFAULT_FIELDS,
     * including rows that are hidden.
     */
    private final Map<String, EditText> defaultInputs = new LinkedHashMap<>();
    /**
     * Keyed by the configured field's "name"; a missing entry means that field is shown, editable
     * and optional.
     */
    private final Map<String, ProfileField> defaultConfig = new LinkedHashMap<>();
    /**
     * The value is an EditText for text and range fields, or a RadioGroup of check boxes or radio
     * buttons for choice fields.
     */
    private final Map<UserField, View> extraInputs = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getBoolean returns false when the key is absent, so the screen behaves as a
        // normal edit unless "post_login" is set.
        postLogin = getArguments().getBoolean("post_login");
        user = userService.getCurrentUser();
        config = level.createStore(getActivity()).getCachedConfig();
        for (ProfileField field : config.getDefaultUserFields()) {
            // The field's name is read by parsing its string form as JSON and taking "name", and
            // that name becomes the lookup key.
            defaultConfig.put(JsonUtils.getString(JsonUtils.parseObject(field.toString()), "name"), field);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_profile;
    }

    @Override
    public void bindViews() {
        photoView = (ImageView) getView().findViewById(R.id.profile_image);
        photoHint = (TextView) getView().findViewById(R.id.photo_hint);
        fields = (LinearLayout) getView().findViewById(R.id.fields);
        saveButton = (Button) getView().findViewById(R.id.save);
        overlay = getView().findViewById(R.id.overlay);
    }

    @Override
    public void setupListeners() {
        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        };
        photoView.setOnClickListener(pick);
        photoHint.setOnClickListener(pick);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is a no-op because saveProfile already shows toasts and closes the
                // screen itself; the callback only serves other callers.
                saveProfile(new Callback<Object>() {
                    @Override
                    public void onResult(boolean success, Object result) {
                    }
                });
            }
        });
    }

    @Override
    public void applyTheme() {
        themeHelper.styleRoot(getView());
        themeHelper.styleTexts(Arrays.asList(photoHint));
        themeHelper.styleButtons(Arrays.asList(saveButton));
        photoHint.setText(translator.get("edit_profile.labels.change_photo"));
        saveButton.setText(translator.get("edit_profile.labels.save"));
    }

    @Override
    protected void loadData() {
        // Without a signed-in user there is nothing to edit, so the host activity closes before
        // any views are filled.
        if (user == null) {
            getActivity().finish();
            return;
        }
        ProfileField image = defaultConfig.get("image");
        // With no "image" configuration, the photo is both shown and changeable.
        boolean photoShown = image == null || image.isVisible();
        photoView.setVisibility(photoShown ? View.VISIBLE : View.GONE);
        photoHint.setVisibility(photoShown && (image == null || image.isUserEditable()) ? View.VISIBLE : View.GONE);
        // The photo is clickable only when the change hint is visible, so a read-only photo cannot
        // open the picker.
        photoView.setEnabled(photoHint.getVisibility() == View.VISIBLE);
        showPhoto();
        // The user's values are read from its JSON form by field name, and a missing key falls
        // back to "".
        JSONObject values = JsonUtils.parseObject(user.toString());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (String name : DEFAULT_FIELDS) {
            ProfileField field = defaultConfig.get(name);
            // Unconfigured default fields get no star, stay editable and are visible;
            // configuration can only restrict them.
            View row = addRow(inflater, translator.get("profile.labels." + name), field != null && field.isMandatory());
            EditText input = (EditText) row.findViewById(R.id.label_edit);
            input.setText(JsonUtils.getStringOr(values, name, ""));
            input.setEnabled(field == null || field.isUserEditable());
            // "about" allows several lines, and "phone" brings up the phone keypad.
            if (name.equals("about")) input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            if (name.equals("phone")) input.setInputType(InputType.TYPE_CLASS_PHONE);
            row.setVisibility(field == null || field.isVisible() ? View.VISIBLE : View.GONE);
            defaultInputs.put(name, input);
        }
        // Ungrouped additional fields come first; each group then adds a header followed by its
        // own fields.
        addExtraFields(inflater, config.getAdditionalUserFields());
        for (UserFieldGroup group : config.getAdditionalFieldGroups()) {
            TextView header = new TextView(getActivity());
            header.setText(group.getName());
            // These padding values are raw pixels, not dp.
            header.setPadding(0, 24, 0, 8);
            themeHelper.styleTexts(Arrays.asList(header));
            fields.addView(header);
            addExtraFields(inflater, group.getItems());
        }
        finishLoading();
    }

    /** The form keeps what was typed when the modal comes back (from the photo picker, say). */
    @Override
    public void refresh() {
    }

    private View addRow(LayoutInflater inflater, String label, boolean mandatory) {
        // The row is inflated against fields, so it gets the right layout params, and then added
        // explicitly below.
        View row = inflater.inflate(R.layout.user_free_text_field, fields, false);
        TextView labelView = (TextView) row.findViewById(R.id.label);
        labelView.setText(label);
        // INVISIBLE rather than GONE keeps the star's space, so labels line up whether or not a
        // field is mandatory.
        row.findViewById(R.id.star).setVisibility(mandatory ? View.VISIBLE : View.INVISIBLE);
        themeHelper.styleCard(row, Arrays.asList(labelView));
        themeHelper.styleInputs(Arrays.asList(row.findViewById(R.id.label_edit)));
        fields.addView(row);
        return row;
    }

    /** Data type 1 shows radio buttons, 3 check boxes (multiple choice), 2 a number in a range; others text. */
    private void addExtraFields(LayoutInflater inflater, UserFieldList list) {
        for (UserField field : list) {
            View row = addRow(inflater, field.getName(), field.isMandatory());
            EditText edit = (EditText) row.findViewById(R.id.label_edit);
            String value = user.getAdditionalFieldValue(field.getId());
            View input = edit;
            // Both choice kinds go in a RadioGroup. RadioGroup enforces a single choice only among
            // RadioButton children, so check boxes in it stay independent.
            if (field.isSingleSelect() || field.isMultiSelect()) {
                edit.setVisibility(View.GONE);
                RadioGroup choices = new RadioGroup(getActivity());
                for (FieldOption option : field.getOptions()) {
                    CompoundButton choice = field.isSingleSelect() ? new RadioButton(getActivity()) : new CheckBox(getActivity());
                    // Each button gets a unique id, because RadioGroup tracks its checked child by
                    // view id.
                    choice.setId(View.generateViewId());
                    choice.setText(option.getLabel());
                    // The tag carries the option's stored value, which valueOf reads back at save
                    // time.
                    choice.setTag(option.getValue());
                    choice.setEnabled(field.getUserEditable());
                    choices.addView(choice);
                    // The stored value is a comma-separated list; for example, "a,c" checks the
                    // options whose values are "a" and "c", and any other option stays unchecked.
                    choice.setChecked(Arrays.asList(value.split(",")).contains(option.getValue()));
                }
                ((ViewGroup) row).addView(choices, ((ViewGroup) row).indexOfChild(edit));
                input = choices;
            } else {
                edit.setText(value);
                edit.setEnabled(field.getUserEditable());
                if (field.isRange()) {
                    // Signed integers only; the hint shows the bounds, for example "1 - 10".
                    edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    edit.setHint(field.getConfigMin() + " - " + field.getConfigMax());
                }
            }
            // The same row's input view is recorded whichever kind was built, and valueOf tells
            // the two kinds apart at save time.
            extraInputs.put(field, input);
        }
    }

    /** A text's trimmed value, or the chosen options' values joined by commas in option order. */
    private static String valueOf(View input) {
        // Any input that is not an EditText is treated as a group of CompoundButtons, which holds
        // for every view addExtraFields stores.
        if (input instanceof EditText) return ((EditText) input).getText().toString().trim();
        StringBuilder value = new StringBuilder();
        ViewGroup choices = (ViewGroup) input;
        for (int i = 0; i < choices.getChildCount(); i++) {
            CompoundButton choice = (CompoundButton) choices.getChildAt(i);
            // A comma goes only between values; for example, with the first and third of three
            // options checked, tagged "a" and "c", the result is "a,c".
            if (choice.isChecked()) value.append(value.length() == 0 ? "" : ",").append(choice.getTag());
        }
        return value.toString();
    }

    /**
     * Checks the required fields and the ranges, stopping at the first fault with a toast, then
     * saves; on success the modal closes (after a first login the app opens instead).
     */
    public void saveProfile(final Callback<Object> callback) {
        // Hidden default fields are skipped even when they are mandatory, because the user could
        // not fill them.
        for (String name : DEFAULT_FIELDS) {
            ProfileField field = defaultConfig.get(name);
            if (field != null && field.isMandatory() && field.isVisible() && valueOf(defaultInputs.get(name)).isEmpty()) {
                refuse(translator.get("profile.labels." + name), defaultInputs.get(name), callback);
                return;
            }
        }
        ProfileField image = defaultConfig.get("image");
        // A mandatory image is satisfied either by a newly picked photo or by an image URL the
        // user already has.
        if (image != null && image.isMandatory() && image.isVisible() && photo == null && StringUtils.isEmpty(user.getImageUrl())) {
            refuse(translator.get("profile.labels.image"), photoView, callback);
            return;
        }
        // The user's existing additional values are parsed into a new object, so values of fields
        // not on this form are kept and only the shown ones are overwritten.
        JSONObject additional = JsonUtils.parseObject(user.getAdditionalFields().toString());
        for (Map.Entry<UserField, View> entry : extraInputs.entrySet()) {
            UserField field = entry.getKey();
            String value = valueOf(entry.getValue());
            if (field.isMandatory() && value.isEmpty()) {
                refuse(field.getName(), entry.getValue(), callback);
                return;
            }
            // The range is checked only on non-empty values, so an optional range field left blank
            // passes.
            if (field.isRange() && !value.isEmpty() && !inRange(field, value)) {
                ToastHelper.showToast(getActivity(), field.getName() + " " + translator.get("profile.message.out_of_range"));
                entry.getValue().requestFocus();
                // The range failure reports false to the callback, just as refuse does for an
                // empty field.
                callback.onResult(false, null);
                return;
            }
            try {
                // Every additional value is stored as a string under the field's id, including
                // range numbers and comma-joined choices.
                additional.put(field.getId(), value);
            } catch (org.json.JSONException e) {
                // The checked JSONException is rethrown as an unchecked exception, so this method
                // does not have to declare it.
                throw new IllegalStateException(e);
            }
        }
        // The overlay stays up until the update callback arrives.
        overlay.setVisibility(View.VISIBLE);
        // The values are passed by position: first name, last name, phone, status, company,
        // designation, about. This order must match the service method's parameters.
        userService.updateProfile(user, valueOf(defaultInputs.get("first_name")), valueOf(defaultInputs.get("last_name")),
                valueOf(defaultInputs.get("phone")), valueOf(defaultInputs.get("status")), valueOf(defaultInputs.get("company")),
                valueOf(defaultInputs.get("designation")), valueOf(defaultInputs.get("about")), additional, photo, new Callback<User>() {
            @Override
            public void onResult(boolean success, User updated) {
                // The UI work is skipped when the fragment is no longer active, because its views
                // and activity may be gone by the time the response arrives.
                if (isActive()) {
                    overlay.setVisibility(View.GONE);
                    ToastHelper.showToast(getActivity(), translator.get(success ? "edit_profile.message.success" : "edit_profile.message.error"));
                    if (success) {
                        user = updated;
                        // Posts the updated user's JSON with the "Profile" tag, so event
                        // subscribers can pick up the change.
                        de.greenrobot.event.EventBus.getDefault().post(new PostEvent(updated.toString(), "Profile"));
                        // After a first login the launch activity is started before this screen
                        // finishes, so the user lands in the app and not on whatever screen lies
                        // below.
                        if (postLogin) {
                            Intent intent = new Intent(getActivity(), AppConfig.getLaunchActivity(getActivity(), level));
                            startActivity(new IntentBuilder(intent).put("level", level).build());
                        }
                        getActivity().finish();
                    }
                }
                // The callback runs whether or not the fragment is still active.
                callback.onResult(success, updated);
            }
        });
    }

    private void refuse(String label, View input, Callback<Object> callback) {
        // The toast names the field followed by the localized "empty" message.
        ToastHelper.showToast(getActivity(), label + " " + translator.get("profile.message.empty"));
        input.requestFocus();
        callback.onResult(false, null);
    }

    private static boolean inRange(UserField field, String value) {
        try {
            int number = Integer.parseInt(value);
            // A max that is not greater than min means there is no upper bound. With min 1 and max
            // 10, "11" fails; with min 1 and max 0, "500" passes; "abc" fails because parseInt
            // throws.
            return number >= field.getConfigMin() && (field.getConfigMax() <= field.getConfigMin() || number <= field.getConfigMax());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Copies the chosen picture into the user images folder, to go with the save. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result with no URI leaves the current photo
        // unchanged.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The file is named after the current time in milliseconds with a .png suffix, in the
            // user images folder for this level.
            File file = new File(FileStorage.getUserImagesDir(getActivity(), level), System.currentTimeMillis() + ".png");
            FileStorage.copy(getActivity(), data.getData(), file);
            photo = file;
        } catch (Exception e) {
            // On a failed copy the photo is reset to null, so the save sends no new image and
            // showPhoto falls back to the user's existing image.
            photo = null;
            ToastHelper.showToast(getActivity(), translator.get("edit_profile.message.image_error"));
        }
        showPhoto();
    }

    private void showPhoto() {
        // The order of preference is the newly picked file, then the server image URL, then the
        // default drawable. RGB_565 uses half the memory per pixel of ARGB_8888.
        if (photo != null) {
            photoView.setImageURI(Uri.fromFile(photo));
        } else if (StringUtils.isNotEmpty(user.getImageUrl())) {
            Picasso.with(getActivity()).load(user.getImageUrl()).config(Bitmap.Config.RGB_565).into(photoView);
        } else {
            Picasso.with(getActivity()).load(R.drawable.profile_default).config(Bitmap.Config.RGB_565).into(photoView);
        }
    }
}
