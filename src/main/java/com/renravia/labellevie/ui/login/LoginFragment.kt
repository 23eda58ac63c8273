/*
 * Sends the typed e-mail (trimmed) and password to the activity's authViewModel and shows any
 * login error under the form. On success it asks for the member, and it pops back only once that
 * member fetch reports true.
 */
package com.renravia.labellevie.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.renravia.labellevie.AppState
import com.renravia.labellevie.R
import com.renravia.labellevie.ui.BaseActivity

/**
 * Sign in with e-mail and password. Once signed in, the member is loaded and the screen goes back
 * to where it was opened from.
 */
class LoginFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The session view model belongs to the activity, so the host must be a BaseActivity; any
        // other host makes this cast throw.
        val session = (requireActivity() as BaseActivity).authViewModel
        val error = view.findViewById<TextView>(R.id.login_error)
        view.findViewById<View>(R.id.login_button).setOnClickListener {
            // The previous error is hidden before each attempt.
            error.visibility = View.GONE
            session.login(
                view.findViewById<EditText>(R.id.login_email).text.toString().trim(),
                view.findViewById<EditText>(R.id.login_password).text.toString()
            )
        }
        // Each event is consumed once, so a result delivered again to a recreated view is not
        // handled twice.
        session.getLoginResult().observe(viewLifecycleOwner) { event ->
            if (event.hasBeenConsumed()) return@observe
            val message = event.consume()
            if (message == null) {
                // Signed in: the member fetch that follows tracks the login.
                AppState.setDialogShown(true)
                session.fetchMe()
            } else {
                // An empty message still shows a generic error text.
                error.text = message.ifEmpty { getString(R.string.error_unknown) }
                error.visibility = View.VISIBLE
            }
        }
        session.getMeFetchedEvent().observe(viewLifecycleOwner) { event ->
            if (!event.hasBeenConsumed() && event.consume() == true) findNavController().popBackStack()
        }
    }
}
