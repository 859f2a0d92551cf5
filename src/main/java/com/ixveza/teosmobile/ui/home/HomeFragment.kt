/*
 * Hosts a WebView that shows a server page and sends the user to FindServer when the address fails
 * TeosApi.checkUrl. onCreateView inflates the binding and sets up the WebView. onViewCreated
 * registers an observer on HomeViewModel._url, then fills it from TeosApi's server URL or from a
 * "loadURL" argument. The observer and onResume both load the current address into the WebView.
 */
package com.ixveza.teosmobile.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ixveza.teosmobile.TeosApi
import com.ixveza.teosmobile.WebAppInterface
import com.ixveza.teosmobile.databinding.FragmentHomeBinding
import com.ixveza.teosmobile.ui.findserver.FindServer

class HomeFragment : Fragment() {

    private lateinit var homeViewModel: HomeViewModel

    /**
     * Held only while the view exists; binding dereferences it with !!, so touching binding before
     * onCreateView or after onDestroyView throws.
     */
    private var _binding: FragmentHomeBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    @get:SuppressLint("SetJavaScriptEnabled")
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)

        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // Webview init
        binding.webviewContainer.webViewClient = WebViewClient()
        binding.webviewContainer.webChromeClient = WebChromeClient()
        binding.webviewContainer.settings.javaScriptEnabled = true
        // Page JavaScript reaches WebAppInterface under the name "AndroidInterface"; this relies
        // on javaScriptEnabled being set on the line above.
        binding.webviewContainer.addJavascriptInterface(WebAppInterface(requireActivity()), "AndroidInterface")


        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered before the URL assignments below. The view lifecycle is not yet started, so
        // when the observer becomes active it receives only the last value set, and a "loadURL"
        // argument wins over the stored server URL.
        setupObserver()

        homeViewModel._url.value = activity?.let { TeosApi.getInstance(it) }?.serverUrl()?.value

        // Load URL
        arguments?.getString("loadURL")?.let {
            homeViewModel._url.value = it
        }

    }

    override fun onResume() {
        super.onResume()
        // If there is a server set, load it into the WebView
        homeViewModel.url.value?.let {
            // Reloads the page each time the fragment returns to the foreground and skips
            // addresses that checkUrl rejects; unlike the observer, this path never opens
            // FindServer.
            if(TeosApi.getInstance()!!.checkUrl(it)) {
                binding.webviewContainer.loadUrl(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after the view is destroyed releases the view hierarchy, which the
        // fragment itself can outlive.
        _binding = null
    }

    /**
     * Start FindServer activity if there is no IP associated to Teos for the home view.
     */
    private fun setupObserver() {
        homeViewModel._url.observe(viewLifecycleOwner) {
            if (TeosApi.getInstance()!!.checkUrl(it)) {
                binding.webviewContainer.loadUrl(it)
            } else {
                // Launch FindServer to input web address
                val intent = Intent(requireContext(), FindServer::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
            }
        }
    }
}
