/*
 * Provides the navigation action from the mobile login screen to the verification screen, and this
 * action requires a phone number. The static factory builds the action. Navigation then reads
 * getActionId and getArguments, which copies the phone number from an internal map into a Bundle
 * under the key phoneNumber.
 */
package com.sysalor.loginUi.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.sysalor.loginUi.R;

import java.util.HashMap;

public class MobileLoginFragmentDirections {
  @NonNull
  public static LoginActionLoginMobileloginfragmentToLoginVerificationloginfragment loginActionLoginMobileloginfragmentToLoginVerificationloginfragment(
      @NonNull String phoneNumber) {
    return new LoginActionLoginMobileloginfragmentToLoginVerificationloginfragment(phoneNumber);
  }

  public static class LoginActionLoginMobileloginfragmentToLoginVerificationloginfragment implements NavDirections {
    /**
     * A raw map keyed by argument name. The constructor stores phoneNumber, so the key is present
     * unless the public map is changed from outside.
     */
    public final HashMap arguments = new HashMap();

    private LoginActionLoginMobileloginfragmentToLoginVerificationloginfragment(
        @NonNull String phoneNumber) {
      // Rejects null at run time, because @NonNull is only an annotation and the language does not
      // enforce it.
      if (phoneNumber == null) {
        throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("phoneNumber", phoneNumber);
    }

    @NonNull
    public LoginActionLoginMobileloginfragmentToLoginVerificationloginfragment setPhoneNumber(
        @NonNull String phoneNumber) {
      if (phoneNumber == null) {
        throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("phoneNumber", phoneNumber);
      // Returns this so the call can be chained after the factory.
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The key check leaves the Bundle empty if the entry was removed from the public map.
      if (arguments.containsKey("phoneNumber")) {
        String phoneNumber = (String) arguments.get("phoneNumber");
        __outBundle.putString("phoneNumber", phoneNumber);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.login_action_login_mobileloginfragment_to_login_verificationloginfragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPhoneNumber() {
      return (String) arguments.get("phoneNumber");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      LoginActionLoginMobileloginfragmentToLoginVerificationloginfragment that = (LoginActionLoginMobileloginfragmentToLoginVerificationloginfragment) object;
      // Two actions are equal only when they agree on key presence, on phone number (where null
      // matches null) and on action id. Using getClass rather than instanceof keeps subclasses
      // unequal.
      if (arguments.containsKey("phoneNumber") != that.arguments.containsKey("phoneNumber")) {
        return false;
      }
      if (getPhoneNumber() != null ? !getPhoneNumber().equals(that.getPhoneNumber()) : that.getPhoneNumber() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Uses the same fields as equals, so equal actions hash alike; a null number contributes 0
      // before the multiply by 31.
      result = 31 * result + (getPhoneNumber() != null ? getPhoneNumber().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "LoginActionLoginMobileloginfragmentToLoginVerificationloginfragment(actionId=" + getActionId() + "){"
          + "phoneNumber=" + getPhoneNumber()
          + "}";
    }
  }
}
