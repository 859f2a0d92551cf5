/*
 * Shows the server's bookings page in a WebView and lets the page call into the app through
 * WebAppInterface. The view model's URL LiveData drives loading. Its observer loads a URL that
 * TeosApi.checkUrl accepts and otherwise starts FindServer, and onResume repeats that check. File
 * inputs on the page go through onShowFileChooser, which keeps the page's callback in
 * uploadMessage until the launcher registered in onCreate returns the picked files.
 */
package com.ixveza.teosmobile.ui.bookings

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ixveza.teosmobile.TeosApi
import com.ixveza.teosmobile.WebAppInterface
import com.ixveza.teosmobile.databinding.FragmentBookingsBinding
import com.ixveza.teosmobile.ui.findserver.FindServer

class BookingsFragment : Fragment() {

    private lateinit var bookingsViewModel: BookingsViewModel
    private var _binding: FragmentBookingsBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * Holds the page's pending file-chooser callback. It is non-null while a chooser is open and
     * is cleared once answered.
     */
    var uploadMessage: ValueCallback<Array<Uri?>>? = null
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because result launchers must be registered before the fragment
        // is started.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            { result: ActivityResult ->
                var results: Array<Uri?>? = null
                // Only a RESULT_OK result is parsed. A cancelled chooser delivers null, which
                // tells the page that no file was picked.
                if (result.resultCode == Activity.RESULT_OK) results = WebChromeClient.FileChooserParams.parseResult(
                    result.resultCode,
                    result.data
                )
                uploadMessage?.onReceiveValue(results)
                // Clearing it lets the page open another chooser later.
                uploadMessage = null
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        bookingsViewModel = ViewModelProvider(this).get(BookingsViewModel::class.java)
        _binding = FragmentBookingsBinding.inflate(inflater, container, false)
        val root = binding.root
        binding.webviewContainer.webViewClient = WebViewClient()

        // Defining upload callback for webview
        binding.webviewContainer.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri?>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                val intent = fileChooserParams.createIntent()
                // While an earlier callback is still pending, a second chooser is refused and this
                // call's callback is not kept.
                if (uploadMessage != null) {
                    return false
                }
                uploadMessage = filePathCallback
                try {
                    // If no activity can handle the intent, the page gets null and the slot is
                    // freed, so later uploads are not blocked.
                    activityResultLauncher?.launch(intent)
                } catch (e: ActivityNotFoundException) {
                    filePathCallback.onReceiveValue(null)
                    uploadMessage = null
                }
                return true
            }
        }

        // Register the javascript interface for the webview
        binding.webviewContainer.settings.javaScriptEnabled = true
        // Page scripts reach the annotated methods of WebAppInterface through the global name
        // AndroidInterface, and those methods act on the hosting activity.
        binding.webviewContainer.addJavascriptInterface(
            WebAppInterface(requireActivity()),
            "AndroidInterface"
        )

        // Observed with the view's lifecycle, so updates stop at onDestroyView. Once started, the
        // observer receives only the latest value, which is the full URL set below.
        bookingsViewModel._url.observe(
            viewLifecycleOwner,
            // call redirect to findserver when the url can't be loaded
            {
                if (TeosApi.getInstance()!!.checkUrl(
                        it
                    )
                ) {
                    binding.webviewContainer.loadUrl(it)
                } else {
                    val intent = Intent(requireContext(), FindServer::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
        )

        // Replaces the view model's relative default with the server URL plus "/MyBookings".
        bookingsViewModel._url.value = activity?.let { TeosApi.getInstance(it) }?.serverUrl()?.value + "/MyBookings"

        return root
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so returning to this screen after the server has become
        // unreachable still leads to FindServer.
        val url = bookingsViewModel.url
        //return if url is not set
        url.value ?: return
        if(!TeosApi.getInstance()!!.checkUrl(url.value!!)) {
            val intent = Intent(requireContext(), FindServer::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
