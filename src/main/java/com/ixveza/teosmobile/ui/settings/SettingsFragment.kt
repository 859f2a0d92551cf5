/*
 * Shows the server's settings page in a WebView and keeps the user on a usable server. The flow
 * runs from onCreate to onCreateView to onResume. onCreate registers an activity-result launcher.
 * onCreateView wires the WebView clients, then observes the view model's URL, loading it when
 * TeosApi accepts it and otherwise opening FindServer. onResume repeats that check. The chrome
 * client and the launcher callback share uploadMessage: the chooser stores the page's pending file
 * callback there, and the launcher answers it and clears it.
 */
package com.ixveza.teosmobile.ui.settings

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

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.ixveza.teosmobile.TeosApi
import com.ixveza.teosmobile.WebAppInterface
import com.ixveza.teosmobile.databinding.FragmentSettingsBinding
import com.ixveza.teosmobile.ui.findserver.FindServer

class SettingsFragment : Fragment() {

    // File upload callback
     var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Registered in onCreate because AndroidX requires result launchers to be registered before
     * the fragment starts; only the file chooser uses it.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    private var _binding: FragmentSettingsBinding? = null
    private lateinit var settingsViewModel: SettingsViewModel
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Answers the pending upload. On RESULT_OK it passes the URIs parsed from the returned
        // intent; otherwise it passes null, which the WebView treats as cancelled. The slot is
        // then cleared so another chooser can open.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if(result.resultCode == Activity.RESULT_OK){
                val results: Array<Uri>? = WebChromeClient.FileChooserParams.parseResult(
                    result.resultCode,
                    result.data
                )
                uploadMessage?.onReceiveValue(results)
            }else{
                uploadMessage?.onReceiveValue(null)
            }
            uploadMessage = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        settingsViewModel =
            ViewModelProvider(this)[SettingsViewModel::class.java]

        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        val root: View = binding.root
        binding.webviewContainer.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // False lets the WebView load the URL itself; true means the app dealt with it. A
                // null request is left to the WebView.
                val target = request?.url ?: return false
                if (isServerOrigin(target)) {
                    return false
                }
                // Only top-level navigations to other origins go to an external app; off-origin
                // subframe loads are simply blocked. If no app handles the link, it is dropped
                // silently.
                if (request.isForMainFrame) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, target))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                return true
            }
        }

        binding.webviewContainer.webChromeClient = object: WebChromeClient(){
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                val intent = fileChooserParams.createIntent()
                // Only one chooser at a time: while a callback is pending, returning false
                // declines the new request.
                if(uploadMessage != null){
                    return false
                }
                uploadMessage = filePathCallback
                // If no picker activity exists, the callback gets null at once so the page's file
                // input is not left waiting, and the slot is freed.
                try{
                    activityResultLauncher?.launch(intent)
                }catch (e: ActivityNotFoundException){
                    filePathCallback.onReceiveValue(null)
                    uploadMessage = null
                }
                return true
            }
        }

        // Enable JavaScript for the WebView
        binding.webviewContainer.settings.javaScriptEnabled = true
        // Exposes WebAppInterface, bound to the hosting activity, to page scripts under the name
        // AndroidInterface.
        binding.webviewContainer.addJavascriptInterface(WebAppInterface(requireActivity()), "AndroidInterface")
        // LiveData dispatches once the view lifecycle starts, so this observer sees the value
        // assigned below rather than the initial "/settings".
        settingsViewModel._url.observe(viewLifecycleOwner) {
            if (TeosApi.getInstance()!!.checkUrl(it)) {
                binding.webviewContainer.loadUrl(it)
            } else {
                val intent = Intent(requireContext(), FindServer::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }

        // Appends "/settings" to the server base URL, so base B yields "B/settings".
        settingsViewModel._url.value =
            activity?.let { TeosApi.getInstance(it) }?.serverUrl()?.value + "/settings"
        return root
    }

    /**
     * Re-checks the stored URL whenever the fragment returns to the foreground; a null URL is
     * skipped.
     */
    override fun onResume() {
        super.onResume()
        // Send the user to server discovery if the current URL is not valid.
        var url = settingsViewModel.url.value
        if(url != null){
            if(!TeosApi.getInstance()!!.checkUrl(url)){
                val intent = Intent(requireContext(), FindServer::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment, which can outlive its view, does not keep the
        // destroyed WebView alive.
        _binding = null
    }

    /**
     * With no URL stored yet, every target counts as foreign, so the WebView never loads it in
     * place.
     */
    private fun isServerOrigin(target: Uri): Boolean {
        val base = settingsViewModel.url.value?.let { Uri.parse(it) } ?: return false
        return TeosApi.sameOrigin(target, base)
    }
}
