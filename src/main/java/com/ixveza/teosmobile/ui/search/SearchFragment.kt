/*
 * Shows server pages in a WebView and chooses which URL it shows. onCreateView sets up the WebView
 * clients and the AndroidInterface bridge, then observes SearchViewModel._url. Each value the
 * observer receives is loaded if TeosApi.checkUrl accepts it; otherwise FindServer is started. The
 * QRCode argument is read first and loadURL last, so loadURL wins. File inputs go through
 * onShowFileChooser, which stores the page's callback, and onActivityResult, which answers and
 * clears it.
 */
package com.ixveza.teosmobile.ui.search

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
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ixveza.teosmobile.TeosApi
import com.ixveza.teosmobile.WebAppInterface
import com.ixveza.teosmobile.databinding.FragmentSearchBinding
import com.ixveza.teosmobile.ui.findserver.FindServer
import java.util.Locale

class SearchFragment : Fragment() {

    private var _binding: FragmentSearchBinding? = null
    private lateinit var searchViewModel: SearchViewModel

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * At most one pending callback is held; it is set by onShowFileChooser and cleared in
     * onActivityResult.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null // Callback to handle the file selection
    private val CHOOSE_FILE_REQUEST_CODE = 1


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // Scoped to this fragment, so the URL outlives a recreated view.
        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)


        _binding = FragmentSearchBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // Set up WebViewClient and WebChromeClient
        binding.webviewContainer.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val newUrl = request?.url.toString()
                // Only the server's pages load here, where they reach AndroidInterface; a link to
                // another site opens in another app, and other off-server loads are cancelled.
                val target = request?.url
                // Requests that TeosApi.sameOrigin does not match to the current server URL return
                // true, which cancels the load in this WebView.
                if (!TeosApi.sameOrigin(target, Uri.parse(TeosApi.getInstance()?.serverUrl()?.value ?: ""))) {
                    // Only top-level navigations are handed to another app; off-server subframe
                    // loads are just cancelled.
                    if (request?.isForMainFrame == true) {
                        try {
                            // If no app can open the link, the exception is swallowed and the
                            // navigation stays cancelled.
                            startActivity(Intent(Intent.ACTION_VIEW, target))
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                    return true
                }
                view?.loadUrl(newUrl)
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        binding.webviewContainer.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
            ): Boolean {
                // Handle file input click
                startActivityForResult(fileChooserParams!!.createIntent(), CHOOSE_FILE_REQUEST_CODE)
                // Stored so onActivityResult can answer the page. A second chooser opened before
                // the first returns replaces this callback.
                this@SearchFragment.filePathCallback = filePathCallback // Store the callback for later use
                // Returning true tells the WebView the app will deliver the result through the
                // callback.
                return true // Indicate that you handled the file chooser event
            }
        }

        // Enable JavaScript if needed
        binding.webviewContainer.settings.javaScriptEnabled = true

        // Pages reach the bridge by this exact name, so renaming it breaks their calls.
        binding.webviewContainer.addJavascriptInterface(WebAppInterface(requireActivity()), "AndroidInterface")

        // Allow file access if you need it in your WebView
        binding.webviewContainer.settings.allowFileAccess = true

        // Load the URL once it is valid, otherwise let the user pick a server
        searchViewModel._url.observe(viewLifecycleOwner) { urlRedirect ->

            if(TeosApi.getInstance()!!.checkUrl(urlRedirect)) {
                // Only URLs accepted by checkUrl reach the WebView.
                binding.webviewContainer.loadUrl(urlRedirect)
            }else{
                // NEW_TASK starts the server picker as its own task.
                val intent = Intent(requireContext(), FindServer::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }

        }

        var args = getArguments()
        var urlRedirect = args?.getString("QRCode")

        // The check is case-insensitive. A QRCode argument is used only when the current URL has
        // no "qrcode" in it. If the current URL already holds a QR link, or is null, the argument
        // is dropped and the search page loads instead.
        if (urlRedirect?.lowercase(Locale.getDefault())?.contains("qrcode") == true) {
            if ((searchViewModel.url.value?.lowercase(Locale.getDefault())?.contains("qrcode")) == false) {
                searchViewModel._url.value = urlRedirect

            }else{
                // Removing the argument stops a later onCreateView from applying the same QR link
                // again.
                args?.remove("QRCode")
                searchViewModel._url.value = activity?.let { TeosApi.getInstance(it) }?.serverUrl()?.value + "/Room/Search"

            }
        }else{

            args?.remove("QRCode")
            searchViewModel._url.value = activity?.let { TeosApi.getInstance(it) }?.serverUrl()?.value + "/Room/Search"
        }
        //URL passed in the arguments to load directly
        var urlToLoad = getArguments()?.getString("loadURL")

        // Several values can be set here before the view starts, but LiveData hands the observer
        // only the latest one once it becomes active, so at most one of them loads.
        if (urlToLoad != null) {
            searchViewModel._url.value = urlToLoad
        }

        return root
    }

    override fun onResume() {
        super.onResume()
        val urlRedirect = searchViewModel.url.value
        if (urlRedirect != null) {
            // Re-runs the URL check on return to this screen, so a URL that checkUrl now rejects
            // sends the user to FindServer.
            if (!TeosApi.getInstance()!!.checkUrl(urlRedirect)) {
                val intent = Intent(requireContext(), FindServer::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored here.
        if (requestCode == CHOOSE_FILE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Handle the result here
                filePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                filePathCallback = null // Reset the filePathCallback
            } else {
                // A cancelled picker answers the page with no files, so its file input is freed
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy; binding must not be used after
        // this.
        _binding = null
    }
}
