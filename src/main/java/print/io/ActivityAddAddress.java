/*
 * Collects a shipping address from form fields, which can be typed, filled from a stored address
 * being edited, completed from street suggestions or taken from a picked phone contact, and then
 * validates and stores it. Each onResume loads the country and currency and then populateFields
 * sets up the country-dependent widgets. onClickSaveAddress checks the fields in screen order and,
 * if all pass, shows the address-type panel. Its business and residential buttons call
 * submitAddress, which sends the address to AddressService.validate and, on success, writes it
 * into AddressStorage at editIndex or appends it, finishing with RESULT_OK. A picked contact is
 * kept in contactInfo across recreation and resolved by showContactOptions, one choice dialog at a
 * time.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.AutocompletePlace;
import print.io.beans.ContactInfo;
import print.io.beans.CountryCode;
import print.io.beans.EmailAddress;
import print.io.beans.PhoneNumber;
import print.io.beans.PostalAddress;
import print.io.beans.State;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.ProposedAddress;
import print.io.beans.response.ValidateAddressResponse;
import print.io.piopublic.ScreenVersion;
import print.io.view.AutoCompleteTextViewFont;
import print.io.view.OverlayView;

import unnamed.AddressService;
import unnamed.AddressStorage;
import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.AutoCompleteAdapter;
import unnamed.BatchController;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.DialogResult;
import unnamed.KeyboardResizer;
import unnamed.PlaceAutocompleteAdapter;
import unnamed.PriceFormatter;
import unnamed.SelectionDialogFragment;
import unnamed.StringUtils;
import unnamed.ViewUtils;

/**
 * Screen for adding a new address or editing one stored address, chosen by the "ADDRESS_TO_EDIT"
 * intent extra read in onCreate.
 */
public class ActivityAddAddress extends ActivitySideMenu {

    private static final AppLogger LOG = new AppLogger(new Class[]{ActivityAddAddress.class});
    /**
     * Request code passed to startActivityForResult by onClickPickFromContacts and matched again
     * in onActivityResult to recognise the contact picker's reply.
     */
    private static final int SELECT_CONTACT_REQUEST = 49158;
    /**
     * Focus order used by focusFirstEmptyField, getFocusedField and the IME "next" handling; the
     * country field is left out because it is not typed into, and zip comes before city.
     */
    private EditText[] editTexts;
    private EditText firstNameField;
    private EditText lastNameField;
    private AutoCompleteTextView street1Field;
    private EditText street2Field;
    private EditText cityField;
    private AutoCompleteTextViewFont stateField;
    private EditText countryField;
    private AutoCompleteTextView zipField;
    private EditText phoneField;
    private EditText emailField;
    private View addressTypeLayout;
    private PlaceAutocompleteAdapter placeAdapter;
    /**
     * These string fields are filled only by onClickSaveAddress and read later by submitAddress,
     * so the address-type buttons depend on a save check having passed first.
     */
    private String phoneNumber;
    private String email;
    private String firstName;
    private String lastName;
    private String street1;
    private String street2;
    private String city;
    private String stateCode;
    private String zipCode;
    /**
     * Loaded in setupStateAdapter only for US and Canada; onClickSaveAddress uses it to turn a
     * typed state name into its code, and it stays null until that happens.
     */
    private List<State> states;
    /**
     * Built by submitAddress and then possibly corrected by saveValidatedAddress before it is
     * stored.
     */
    private Address address;
    private Address editingAddress;
    /**
     * Position in the stored list of the address being edited, or -1 when adding a new one.
     */
    private int editIndex;
    /**
     * Contact picked but not yet applied; while it is non-null, onPostResume keeps reopening
     * showContactOptions.
     */
    private ContactInfo contactInfo;
    /**
     * Choice dialog currently on screen, kept so that onPause can dismiss it.
     */
    private SelectionDialogFragment<?> selectionDialog;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    private OverlayView overlayView;

    private void showMessage(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks a field with the invalid background and focuses it, so the user lands on the field
     * that failed validation.
     */
    private void markInvalid(View view) {
        ViewUtils.setBackgroundResource(view, R.drawable.edit_text_invalid);
        view.requestFocus();
    }

    /**
     * Copies a stored address into the form for editing; the country field is not set here because
     * populateFields takes it from the current country.
     */
    private void fillFromAddress(Address address) {
        if (address != null) {
            firstNameField.setText(address.getFirstName());
            lastNameField.setText(address.getLastName());
            street1Field.setText(address.getLine1());
            street2Field.setText(address.getLine2());
            cityField.setText(address.getCity());
            stateField.setText(address.getState());
            zipField.setText(address.getPostalCode());
            phoneField.setText(address.getPhone());
            emailField.setText(address.getEmail());

            // Focuses the first blank field, or hides the keyboard if none is blank, so the user
            // continues where data is missing.
            focusFirstEmptyField();
        }
    }

    /**
     * Overload for addresses built from a phone contact; reads the public fields of that bean
     * instead of getters.
     */
    private void fillFromAddress(print.io.beans.Address address) {
        if (address != null) {
            firstNameField.setText(address.firstName);
            lastNameField.setText(address.lastName);
            street1Field.setText(address.street);
            street2Field.setText(address.street2);
            cityField.setText(address.city);
            stateField.setText(address.state);
            zipField.setText(address.postalCode);
            phoneField.setText(address.phoneNumber);
            emailField.setText(address.emailAddress);

            focusFirstEmptyField();
        }
    }

    /**
     * Applies the validator's proposed city, state, postal code and first street line only when
     * the score is at least 88. For example, a score of 92 replaces them, while 87 keeps the
     * user's values; the second street line is never replaced. The address is then appended to or
     * replaced in the stored list, and that list is saved.
     */
    private void saveValidatedAddress(ValidateAddressResponse response) {
        ProposedAddress proposedAddress = response.getProposedAddress();
        // Adopt the proposed address only when the verification score is high enough
        if (response.getScore() >= 88 && proposedAddress != null) {
            address.setCity(proposedAddress.getCity());
            address.setState(proposedAddress.getStateOrProvinceCode());
            address.setPostalCode(proposedAddress.getPostalCode());
            if (proposedAddress.getStreetLines().length > 0) {
                address.setLine1(proposedAddress.getStreetLines()[0]);
            }
        }

        List<Address> addresses = AddressStorage.load(this);
        // A missing stored list is treated as empty, so the first address ever saved is simply
        // appended.
        if (addresses == null) {
            addresses = new ArrayList<>();
        }

        // Replaces only when the index is still valid. For example, editIndex 2 with 3 stored
        // entries overwrites entry 2, but editIndex 2 with only 2 entries, or editIndex -1,
        // appends instead.
        if (!(editIndex > -1 && addresses.size() > editIndex)) {
            addresses.add(address);
            LOG.info("Added new address. Verification score: " + response.getScore());
        } else {
            addresses.set(editIndex, address);
            LOG.info("Existing address edited. Verification score: " + response.getScore());
        }

        // The whole list is written back, not just the changed entry.
        AddressStorage.save(this, addresses);
    }

    /**
     * Builds the address from the values captured by onClickSaveAddress. Names, streets, city and
     * state are upper-cased; zip, phone and email are kept as typed; the country code comes from
     * the current country. The result is then sent for validation.
     */
    private void submitAddress(boolean business) {
        addressTypeLayout.setVisibility(View.GONE);

        address = new Address(
                StringUtils.toUpperCase(firstName),
                StringUtils.toUpperCase(lastName),
                StringUtils.toUpperCase(street1),
                StringUtils.toUpperCase(street2),
                StringUtils.toUpperCase(city),
                StringUtils.toUpperCase(stateCode),
                getCountry().getCode(),
                zipCode,
                business,
                phoneNumber,
                email
        );

        // Only a success result is handled here; the callback has no branch that runs on failure.
        AddressService.validate(address, this, new ApiCallback<ValidateAddressResponse>() {
            @Override
            public void onSuccess(final ValidateAddressResponse response) {
                ActivityAddAddress.this.start();
                hideKeyboard();

                // Saving is deferred through ViewUtils.post; the screen closes only after the
                // batch listener below fires.
                ViewUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        saveValidatedAddress(response);

                        setBatchListener(new BatchController.StateListener() {
                            @Override
                            public void onStateChanged(boolean allUploadsComplete) {
                                // RESULT_OK tells the caller that an address was saved; the slide
                                // animation mirrors the one used in onBackPressed.
                                setResult(Activity.RESULT_OK);

                                finish();
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            }
                        });
                    }
                });
            }
        });
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up every view and attaches listeners. It must run before fillFromAddress or
     * populateFields, since both use the fields bound here.
     */
    private void initViews() {
        overlayView = (OverlayView) findViewById(R.id.overlay_view);
        scrollView = (ScrollView) findViewById(R.id.scrollview_content);
        addressTypeLayout = findViewById(R.id.layout_address_type);
        firstNameField = (EditText) findViewById(R.id.edittext_first_name);
        lastNameField = (EditText) findViewById(R.id.edittext_last_name);
        street1Field = (AutoCompleteTextView) findViewById(R.id.autocompletetextview_street_1);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_street_1);
        street2Field = (EditText) findViewById(R.id.edittext_street_2);
        cityField = (EditText) findViewById(R.id.edittext_city);
        stateField = (AutoCompleteTextViewFont) findViewById(R.id.edittext_state);
        countryField = (EditText) findViewById(R.id.edittext_country);
        zipField = (AutoCompleteTextViewFont) findViewById(R.id.edittext_zip_code);
        phoneField = (EditText) findViewById(R.id.edittext_phone_num);
        emailField = (EditText) findViewById(R.id.edittext_email);

        editTexts = new EditText[]{
                firstNameField,
                lastNameField,
                street1Field,
                street2Field,
                zipField,
                cityField,
                stateField,
                phoneField,
                emailField
        };

        // The subtotal line is shown only on the V_2 product-details screen version, formatted in
        // the current currency.
        if (getPIOConfig().getProductDetailsScreenVersion() == ScreenVersion.V_2) {
            TextView subTotal = (TextView) findViewById(R.id.textview_subtotal);
            subTotal.setVisibility(View.VISIBLE);
            subTotal.setText(PriceFormatter.format(getCurrency(), Double.valueOf(getShoppingCart().getTotalWithDiscount())));
        }

        // A single listener shared by all fields: pressing "next" jumps to the next blank field
        // instead of the next field in the layout.
        TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
            // Returns the next empty field after the given one, wrapping around
            private TextView findNextEmptyField(TextView textView) {
                int index = ViewUtils.indexOf(editTexts, textView);
                if (index != -1) {
                    for (int i = 0; i < editTexts.length; i++) {
                        index++;
                        index %= editTexts.length;

                        String text = editTexts[index].getText().toString();
                        if (StringUtils.isBlank(text)) {
                            return editTexts[index];
                        }
                    }
                }

                return null;
            }

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean success = false;

                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_NEXT) {
                    TextView next = findNextEmptyField(textView);
                    if (next != null) {
                        // If the next blank field would find itself as its own next blank field,
                        // it is the last one, so it gets a "done" action instead of "next". For
                        // example, when only email is blank, email gets "done".
                        next.setImeOptions(next == findNextEmptyField(next) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
                        next.requestFocus();
                    }

                    // The "next" action is reported as handled even when no blank field exists;
                    // every other action returns false, leaving Android's default handling in
                    // place.
                    success = true;
                }

                return success;
            }
        };

        for (EditText editText : editTexts) {
            editText.setOnEditorActionListener(editorListener);
        }

        // Choosing a street suggestion fills street 1 at once and then fetches the place details
        // for city, state and zip, with the progress bar shown until they arrive.
        street1Field.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                progressBar.setVisibility(View.VISIBLE);
                AutocompletePlace place = (AutocompletePlace) ((PlaceAutocompleteAdapter) parent.getAdapter()).getItems().get(position);

                StringBuilder builder = new StringBuilder();
                // Appends leading all-digit terms followed by the first other term, then stops.
                // For example, terms "221", "Baker Street", "London" give "221 Baker Street", and
                // "Main St", "Springfield" gives "Main St".
                for (AutocompletePlace.Term term: place.terms) {
                    builder.append(term.value);

                    if (term.value.matches("[0-9]+")) {
                        builder.append(' ');
                    } else {
                        break;
                    }
                }
                street1Field.setText(builder.toString());
                street2Field.requestFocus();

                AddressService.fetchPlace(place.reference, ActivityAddAddress.this, new ApiCallback<print.io.beans.Address>() {
                    @Override
                    public void onSuccess(print.io.beans.Address address) {
                        progressBar.setVisibility(View.INVISIBLE);

                        // The zip input type follows the fetched place's country name, so US zips
                        // get a numeric keyboard and others get text.
                        if ("United States".equalsIgnoreCase(address.country)) {
                            zipField.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            zipField.setInputType(InputType.TYPE_CLASS_TEXT);
                        }

                        cityField.setText(address.city);
                        stateField.setText(address.state);
                        zipField.setText(address.postalCode);
                    }
                });
            }
        });

        // The country field reacts to taps only when the configuration allows changing the
        // country. After the warning is confirmed, ActivityCountry opens, and returning from it
        // runs onResume again, which re-applies populateFields for the new country.
        if (getPIOConfig().isChangeableCountry()) {
            countryField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFactory.showAlertDialog(ActivityAddAddress.this,
                            getString(R.string.country_edit_text_warning_message), new ConfirmDialog.OnResultListener() {
                        @Override
                        public void onResult(DialogResult result, boolean positiveButton) {
                            if (positiveButton) {
                                Intent intent = new Intent(ActivityAddAddress.this, ActivityCountry.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            });
        }

        // When the overlay changes size, for example when the keyboard appears, the focused field
        // is scrolled up until its bottom fits. For example, an overlay height of 800 and a field
        // at y 760 that is 60 tall gives a bottom of 820, so the view scrolls by 20.
        overlayView.setOnSizeChangeListener(new OverlayView.OnSizeChangeListener() {
            int[] location = new int[2];

            @Override
            public void onSizeChange(int w, int h, int oldw, int oldh) {
                EditText editText = getFocusedField();
                if (editText != null) {
                    editText.getLocationOnScreen(location);

                    int scrollViewHeight = overlayView.getHeight();
                    int viewPortPosition = location[1];
                    int viewPortBottomPosition = viewPortPosition + editText.getHeight();
                    if (scrollViewHeight < viewPortBottomPosition) {
                        scrollView.scrollBy(0, viewPortBottomPosition - scrollViewHeight);
                    }
                }
            }
        });

        // The layout may not contain this button, so the listener is added only if it exists.
        View pickFromContacts = findViewById(R.id.button_pick_from_contacts);
        if (pickFromContacts != null) {
            pickFromContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPickFromContacts(v);
                }
            });
        }
    }

    /**
     * Runs on each resume once the country is known. It shows the country name, points street
     * suggestions and the zip keyboard at that country, and rebuilds the state suggestions. The
     * field is made non-focusable so that taps reach its click listener instead of opening the
     * keyboard.
     */
    private void populateFields() {
        if (getCountry() != null) {
            countryField.setText(getCountry().getName());
            countryField.setFocusable(false);

            // The place adapter is created once and reused; its country code is refreshed on every
            // call so that a changed country takes effect.
            if (placeAdapter == null) {
                placeAdapter = new PlaceAutocompleteAdapter(ActivityAddAddress.this, R.layout.list_item_place_autocomplete);
                placeAdapter.setCountryCode(getCountry().getCode());
                street1Field.setAdapter(placeAdapter);
            }
            placeAdapter.setCountryCode(getCountry().getCode());

            if (CountryCode.US.equalsCode(getCountry().getCode())) {
                zipField.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                zipField.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            setupStateAdapter();
        }

        focusFirstEmptyField();

        trackScreen();
    }

    /**
     * Resolves a contact with several values one category at a time, in the order addresses, then
     * phones, then emails. Each pick shrinks that list to one entry, and each cancel empties it,
     * before calling this method again. For example, 2 addresses, 3 phones and 1 email give an
     * address dialog, then a phone dialog, then the fields are filled.
     */
    private void showContactOptions() {
        if (!contactInfo.hasMultipleInfo()) {
            fillFromAddress(contactInfo.toAddress());
            // Clearing contactInfo stops onPostResume from reopening the dialogs once the fields
            // are filled.
            contactInfo = null;
            selectionDialog = null;
            return;
        }

        if (contactInfo.postalAdresses != null && contactInfo.postalAdresses.size() > 1) {
            final SelectionDialogFragment<PostalAddress> dialog = new SelectionDialogFragment<>();
            dialog.setTitle(getString(R.string.screen_title_select_address));
            dialog.setItems(contactInfo.postalAdresses);
            dialog.setViewFactory(new SelectionDialogFragment.ViewFactory() {

                @Override
                public View createSeparatorView(LayoutInflater inflater, ViewGroup container) {
                    return inflater.inflate(R.layout.item_dialog_separator, container, false);
                }

                public View createItemView(LayoutInflater inflater, ViewGroup container, PostalAddress option) {
                    View itemView = inflater.inflate(R.layout.item_dialog_single_choice, container, false);
                    ((TextView) itemView.findViewById(R.id.item_text)).setText(option.toString());

                    return itemView;
                }

                @Override
                public View createView(LayoutInflater inflater, ViewGroup container, Object item) {
                    return createItemView(inflater, container, (PostalAddress) item);
                }

            });
            dialog.setOnSelectionListener(new SelectionDialogFragment.OnSelectionListener() {

                @Override
                public void onItemSelected(int position, Object option) {
                    selectItem(position, (PostalAddress) option);
                }

                public void selectItem(int position, final PostalAddress option) {
                    // Keeping only the chosen entry gives the list size 1, so the next pass moves
                    // on to the following category.
                    contactInfo.postalAdresses.clear();
                    contactInfo.postalAdresses.add(option);

                    dialog.dismiss();

                    showContactOptions();
                }

                @Override
                public void onSelectionCanceled() {
                    // Cancelling empties the list, which drops this category from the next pass.
                    contactInfo.postalAdresses.clear();
                    showContactOptions();
                }

            });

            // Kept so that onPause can dismiss the dialog. Because contactInfo still holds all the
            // choices, onPostResume shows the dialog again afterwards.
            dialog.show(getSupportFragmentManager(), SelectionDialogFragment.class.getName());
            selectionDialog = dialog;
        } else if (contactInfo.phoneNumbers != null && contactInfo.phoneNumbers.size() > 1) {
            final SelectionDialogFragment<PhoneNumber> dialog = new SelectionDialogFragment<>();
            dialog.setTitle(getString(R.string.select_phone_number));
            dialog.setItems(contactInfo.phoneNumbers);
            dialog.setViewFactory(new SelectionDialogFragment.ViewFactory() {

                @Override
                public View createSeparatorView(LayoutInflater inflater, ViewGroup container) {
                    return inflater.inflate(R.layout.item_dialog_separator, container, false);
                }

                public View createItemView(LayoutInflater inflater, ViewGroup container, PhoneNumber option) {
                    View itemView = inflater.inflate(R.layout.item_dialog_single_choice, container, false);
                    ((TextView) itemView.findViewById(R.id.item_text)).setText(option.toString());

                    return itemView;
                }

                @Override
                public View createView(LayoutInflater inflater, ViewGroup container, Object item) {
                    return createItemView(inflater, container, (PhoneNumber) item);
                }

            });
            dialog.setOnSelectionListener(new SelectionDialogFragment.OnSelectionListener() {

                @Override
                public void onItemSelected(int position, Object option) {
                    selectItem(position, (PhoneNumber) option);
                }

                public void selectItem(int position, final PhoneNumber option) {
                    // The same one-entry trim as for addresses, which lets the next pass move on
                    // to emails.
                    contactInfo.phoneNumbers.clear();
                    contactInfo.phoneNumbers.add(option);

                    dialog.dismiss();

                    showContactOptions();
                }

                @Override
                public void onSelectionCanceled() {
                    // Cancelling empties the phone list, so the next pass skips phones.
                    contactInfo.phoneNumbers.clear();
                    showContactOptions();
                }

            });
            dialog.show(getSupportFragmentManager(), SelectionDialogFragment.class.getName());
            selectionDialog = dialog;
        } else if (contactInfo.emailAddresses != null && contactInfo.emailAddresses.size() > 1) {
            final SelectionDialogFragment<EmailAddress> dialog = new SelectionDialogFragment<>();
            dialog.setTitle(getString(R.string.select_email));
            dialog.setItems(contactInfo.emailAddresses);
            dialog.setViewFactory(new SelectionDialogFragment.ViewFactory() {

                @Override
                public View createSeparatorView(LayoutInflater inflater, ViewGroup container) {
                    return inflater.inflate(R.layout.item_dialog_separator, container, false);
                }

                public View createItemView(LayoutInflater inflater, ViewGroup container, EmailAddress option) {
                    View itemView = inflater.inflate(R.layout.item_dialog_single_choice, container, false);
                    ((TextView) itemView.findViewById(R.id.item_text)).setText(option.toString());

                    return itemView;
                }

                @Override
                public View createView(LayoutInflater inflater, ViewGroup container, Object item) {
                    return createItemView(inflater, container, (EmailAddress) item);
                }

            });
            dialog.setOnSelectionListener(new SelectionDialogFragment.OnSelectionListener() {

                @Override
                public void onItemSelected(int position, Object option) {
                    selectItem(position, (EmailAddress) option);
                }

                public void selectItem(int position, final EmailAddress option) {
                    // After the email is trimmed to one entry, the next pass finds no category
                    // with several values and fills the form.
                    contactInfo.emailAddresses.clear();
                    contactInfo.emailAddresses.add(option);

                    dialog.dismiss();

                    showContactOptions();
                }

                @Override
                public void onSelectionCanceled() {
                    // Cancelling empties the email list, so the next pass skips it.
                    contactInfo.emailAddresses.clear();
                    showContactOptions();
                }

            });
            dialog.show(getSupportFragmentManager(), SelectionDialogFragment.class.getName());
            selectionDialog = dialog;
        }
    }

    /**
     * Only US and Canada get state suggestions, filtered to the current country; every other
     * country gets an empty adapter, so no suggestions appear.
     */
    private void setupStateAdapter() {
        List<AutoCompleteAdapter.Item> autocompleteList = new ArrayList<>();
        if (CountryCode.US.equalsCode(getCountry().getCode()) || CountryCode.CA.equalsCode(getCountry().getCode())) {
            states = State.loadStates(this);
            for (State state : State.filterStates(states, getCountry().getCode())) {
                autocompleteList.add(new StateItem(state));
            }
        }

        AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, R.layout.autocomplete_textview, autocompleteList);
        stateField.setAdapter(adapter);
    }

    /**
     * Returns the first focused field in editTexts order, or null if none of them has focus.
     */
    private EditText getFocusedField() {
        for (EditText editText : editTexts) {
            if (editText.isFocused()) {
                return editText;
            }
        }

        return null;
    }

    /**
     * Focuses the first blank field in editTexts order; if all are filled, it drops focus from the
     * focused field and hides the keyboard.
     */
    private void focusFirstEmptyField() {
        for (EditText editText : editTexts) {
            String text = editText.getText().toString();
            if (StringUtils.isBlank(text)) {
                editText.requestFocus();

                return;
            }
        }

        EditText editText = getFocusedField();
        if (editText != null) {
            editText.clearFocus();
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        ViewUtils.hideKeyboard(this, editTexts);
    }

    @Override
    public String getTrackingName() {
        return "Add Address";
    }

    /**
     * Here the picked contact is only stored; its dialogs are shown from onPostResume. A contact
     * without an address still stays in contactInfo, so its name, phone or email can be filled in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case SELECT_CONTACT_REQUEST:
            if (resultCode == Activity.RESULT_OK) {
                contactInfo = ViewUtils.readContactInfo(this, data);
                if (contactInfo != null && !contactInfo.hasAddress()) {
                    showMessage(R.string.no_address_saved_for_contact);
                }
            }
            break;
        }
    }

    /**
     * Back first closes the address-type panel if it is showing. Otherwise, if stored addresses
     * exist, it brings the shopping cart to the front, clearing the activities above it, and then
     * finishes this screen with the slide animation.
     */
    @Override
    public void onBackPressed() {
        if (addressTypeLayout.isShown()) {
            addressTypeLayout.setVisibility(View.GONE);
        } else {
            if (ViewUtils.hasItems(AddressStorage.load(this))) {
                Intent intent = new Intent(this, ActivityShoppingCart.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            hideKeyboard();
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * The business and residential buttons on the address-type panel submit the values checked by
     * onClickSaveAddress, differing only in the business flag.
     */
    public void onClickBusinessAddress(View view) {
        submitAddress(true);
    }

    /**
     * Opens the system contact picker; the reply arrives in onActivityResult under
     * SELECT_CONTACT_REQUEST.
     */
    public void onClickPickFromContacts(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/contact");
        startActivityForResult(intent, SELECT_CONTACT_REQUEST);
        trackEvent("Pick Address From Contacts");
    }

    public void onClickResidentialAddress(View view) {
        submitAddress(false);
    }

    /**
     * Checks the fields in screen order and stops at the first failure, showing a toast and
     * marking that field. If all pass, it stores the values in fields and shows the address-type
     * panel; nothing is saved until a type is chosen.
     */
    public void onClickSaveAddress(View v) {
        // Resets every field to the valid text colour before checking again.
        ViewUtils.setFieldsColor(getResources().getColor(R.color.edit_text_valid_data), editTexts);

        firstName = firstNameField.getText().toString();

        if (StringUtils.isBlank(firstName)) {
            showMessage(R.string.first_name_empty);
            markInvalid(firstNameField);
            return;
        }

        lastName = lastNameField.getText().toString();
        if (StringUtils.isBlank(lastName)) {
            showMessage(R.string.last_name_empty);
            markInvalid(lastNameField);
            return;
        }

        street1 = street1Field.getText().toString();
        if (StringUtils.isBlank(street1)) {
            showMessage(R.string.street_empty);
            markInvalid(street1Field);
            return;
        }

        street2 = street2Field.getText().toString();

        zipCode = zipField.getText().toString();

        // Zip is required only for US addresses; other countries may leave it blank.
        if (StringUtils.isBlank(zipCode) && CountryCode.US.equalsCode(getCountry().getCode())) {
            showMessage(R.string.zip_code_empty);
            markInvalid(zipField);
            return;
        }

        city = cityField.getText().toString();

        if (StringUtils.isBlank(city)) {
            showMessage(R.string.city_empty);
            markInvalid(cityField);
            return;
        }

        // For US and Canada, a typed full state name that exactly matches a loaded state name
        // (case-sensitive) is turned into its code; otherwise the typed text is used as is. For
        // example, "Texas" becomes its code, while "TX" matches no name and stays "TX".
        stateCode = null;
        if (CountryCode.US.equalsCode(getCountry().getCode()) || CountryCode.CA.equalsCode(getCountry().getCode())) {
            if (states != null) {
                for (State state : states) {
                    if (stateField.getText().toString().equals(state.getName())) {
                        stateCode = state.getCode();
                        break;
                    }
                }
            }

            if (stateCode == null) {
                stateCode = stateField.getText().toString();
            }
        } else {
            stateCode = stateField.getText().toString();
        }

        // A blank state is rejected only for US addresses, so Canadian and other addresses may
        // leave it empty.
        if (StringUtils.isBlank(stateField.getText().toString()) && CountryCode.US.equalsCode(getCountry().getCode())) {
            showMessage(R.string.state_empty);
            markInvalid(stateField);
            return;
        }

        phoneNumber = phoneField.getText().toString();
        // Minimum phone length is 10 digits for US addresses and 5 elsewhere. For example, "55512"
        // passes outside the US but fails for a US address.
        int digitCount = CountryCode.US.equalsCode(getCountry().getCode()) ? 10 : 5;

        // This digits-only check runs before the blank check, and an empty string does not match
        // "[0-9]+", so an empty phone field shows the digits-only message.
        if (!phoneNumber.matches("[0-9]+")) {
            showMessage(R.string.phone_number_digits_only);
            markInvalid(phoneField);
            return;
        }

        if (StringUtils.isBlank(phoneNumber) || phoneNumber.length() < digitCount) {
            showToast(getString(R.string.phone_number_empty, Integer.toString(digitCount)));
            markInvalid(phoneField);
            return;
        }

        email = emailField.getText().toString();
        if (StringUtils.isBlank(email)) {
            showMessage(R.string.email_empty);
            markInvalid(emailField);
            return;
        }

        // The email format is checked only after the blank check has passed.
        if (!ViewUtils.isValidEmail(email)) {
            showMessage(R.string.not_valid_mail);
            markInvalid(emailField);
            return;
        }

        hideKeyboard();

        // Showing the panel is the end of validation; the business or residential button then
        // calls submitAddress.
        addressTypeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the layout and views first, then loads the address being edited, then restores a
     * pending contact from a saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        if (getPIOConfig().isHideStatusBar()) {
            KeyboardResizer.attach(this);
        }

        if (getPIOConfig().isShownCheckoutProgress()) {
            ViewUtils.applyCheckoutProgress(this, R.id.view_dummy_title_separator, 2, 5);
        }

        initViews();
        // A failure while loading the address to edit, such as a stale index, is caught and
        // printed, leaving the form blank while editIndex stays at the requested value.
        try {
            editIndex = getIntent().getIntExtra("ADDRESS_TO_EDIT", -1);
            if (editIndex != -1) {
                editingAddress = (Address) AddressStorage.load(this).get(editIndex);
                fillFromAddress(editingAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restoring contactInfo lets onPostResume bring back the contact choice dialogs after the
        // activity is recreated.
        if (savedInstanceState != null) {
            Object object = savedInstanceState.get("INSTANCE_STATE_CONTACT_INFO");
            contactInfo = object != null ? (ContactInfo) object : null;
        }
    }

    /**
     * Dismisses a visible choice dialog while paused; contactInfo is kept, so onPostResume shows
     * it again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (selectionDialog != null && selectionDialog.isVisible()) {
            selectionDialog.dismiss();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (contactInfo != null) {
            showContactOptions();
        }
    }

    /**
     * Loads country and currency through ViewUtils.post. On failure it shows a fetch error dialog,
     * but only while the activity is active; on success it runs populateFields on the UI thread,
     * since that method changes views.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ViewUtils.post(new Runnable() {
            @Override
            public void run() {
                if (!loadCountryAndCurrency()) {
                    if (isActive()) {
                        DialogFactory.showFetchErrorDialog(ActivityAddAddress.this);
                    }

                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateFields();
                    }
                });
            }
        });
    }

    /**
     * Saves the pending contact, which may be null, under the same key that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putParcelable("INSTANCE_STATE_CONTACT_INFO", contactInfo);
    }

    /**
     * Adapter item for state suggestions: toString gives the state code and getName2 the full
     * name.
     */
    class StateItem implements AutoCompleteAdapter.Item {

        private State state;

        public StateItem(State state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return state.getCode();
        }

        @Override
        public String getName2() {
            return state.getName();
        }

    }

}
