// Stand-in for the password-guard edit box PassGuardEdit (secure keyboard widget): an EditText whose
// output is the typed password encrypted with the cipher key.
//
// Cipher scheme of getOutput1() (the backend stand-in decrypts passwordSrandNum the same way):
//   key    = SHA-256 of the cipher key string's UTF-8 bytes (32 bytes, AES-256)
//   cipher = AES/ECB/PKCS5Padding over the password's UTF-8 bytes
//   output = standard Base64 of the cipher text, no line breaks
// One to fifteen characters give one 16-byte block, so a six-digit password gives 24 characters.
// The licence string that the screens pass is kept as given; this stand-in has no licence scheme.
// With the app's key "abcdefghijklmnopqrstuvwxyz123456", decrypting in Java:
//   SecretKeySpec k = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES");
//   Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding"); c.init(Cipher.DECRYPT_MODE, k);
//   String password = new String(c.doFinal(Base64.getDecoder().decode(output)), "UTF-8");
package cn.passguard;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PassGuardEdit extends EditText {
	private String cipherKey;
	private boolean numberPad;

	public PassGuardEdit(Context context) {
		super(context);
	}

	public PassGuardEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PassGuardEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static void setLicense(String value) {
	}

	public static void setButtonPress(boolean value) {
	}

	public void setMatchRegex(String regex) {
	}

	public void setCipherKey(String key) {
		cipherKey = key;
	}

	public void useNumberPad(boolean value) {
		numberPad = value;
	}

	public void setWatchOutside(boolean value) {
	}

	/** Masks the typed characters; with the number pad only digits can be typed. */
	public void initPassGuardKeyBoard() {
		setInputType(numberPad ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	public void needScrollView(boolean value) {
	}

	public void setScrollView(View view) {
	}

	/** The typed password encrypted as the file header says; null when nothing is typed. */
	public String getOutput1() {
		String password = getText().toString();
		if (password.length() == 0 || cipherKey == null) {
			return null;
		}
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest(cipherKey.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return Base64.encodeToString(cipher.doFinal(password.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
