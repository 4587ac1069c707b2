/*
 * Keeps the state of the main screens as StateFlows that the UI reads, and passes loads, sign-in
 * and sign-up to one CicilanRepository. Loans and the scoring check each keep their running Job,
 * so a newer request cancels the older one before it starts. Picking a provider bumps a click
 * counter that may raise an interstitial flag, then runs a timed multi-step check that ends in
 * CheckerUiState.Completed. The UI must call dismissInterstitialAd, resetChecker, resetAuthState
 * or clearToast to move those flows back to their resting values.
 */
package com.example.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.CreditScoringEngine
import com.example.data.model.AdMobConfig
import com.example.data.model.AppSettings
import com.example.data.model.Article
import com.example.data.model.BannerItem
import com.example.data.model.LoanProvider
import com.example.data.model.User
import com.example.data.repository.CicilanRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = CicilanRepository(application)

    // Expose current user, login status, settings and ad config flows
    val currentUser: StateFlow<User?> = repository.currentUser
    val isLoggedIn: StateFlow<Boolean> = repository.isLoggedIn
    val appSettings: StateFlow<AppSettings> = repository.appSettings
    val adMobConfig: StateFlow<AdMobConfig> = repository.adMobConfig

    /**
     * Validation failures set Error at once without passing through Loading, while repository
     * calls go Loading and then Success or Error; only resetAuthState and logout return it to
     * Idle.
     */
    private val _authUiState = MutableStateFlow<AuthUiState>(AuthUiState.Idle)
    val authUiState = _authUiState.asStateFlow()

    // Banners
    private val _banners = MutableStateFlow<List<BannerItem>>(emptyList())
    val banners = _banners.asStateFlow()

    // Categories & Loans state
    private val _selectedCategory = MutableStateFlow("resmi")
    val selectedCategory = _selectedCategory.asStateFlow()

    private val _loanProviders = MutableStateFlow<List<LoanProvider>>(emptyList())
    val loanProviders = _loanProviders.asStateFlow()

    private val _isLoadingLoans = MutableStateFlow(false)
    val isLoadingLoans = _isLoadingLoans.asStateFlow()
    /**
     * Holds the latest loan load so loadLoans can cancel it; checkerJob below does the same for
     * the scoring check.
     */
    private var loadLoansJob: Job? = null

    // Articles state
    private val _articles = MutableStateFlow<List<Article>>(emptyList())
    val articles = _articles.asStateFlow()

    private val _selectedArticle = MutableStateFlow<Article?>(null)
    val selectedArticle = _selectedArticle.asStateFlow()

    // Checker state
    private val _checkerState = MutableStateFlow<CheckerUiState>(CheckerUiState.Idle)
    val checkerState = _checkerState.asStateFlow()
    private var checkerJob: Job? = null

    // Interstitial / General Click tracking for per-frequency Ad display
    private var loanClickCount = 0
    /**
     * loanClickCount only ever grows, so the interstitial cadence counts clicks over the view
     * model's whole life; this flag stays true until dismissInterstitialAd runs.
     */
    private val _showInterstitialAd = MutableStateFlow(false)
    val showInterstitialAd = _showInterstitialAd.asStateFlow()

    // Helper Toast feedback state
    private val _toastMessage = MutableStateFlow<String?>(null)
    val toastMessage = _toastMessage.asStateFlow()

    fun clearToast() {
        _toastMessage.value = null
    }

    fun showToast(msg: String) {
        _toastMessage.value = msg
    }

    /**
     * Each call launches its own coroutine, so these loads run side by side and may finish in any
     * order; loadLoans("resmi") matches the initial _selectedCategory.
     */
    init {
        loadBanners()
        loadLoans("resmi")
        loadArticles()
        loadAppSettings()
        refreshAdMobConfig()
    }

    fun login(email: String, pass: String) {
        val trimmedEmail = email.trim()
        val trimmedPass = pass.trim()
        if (trimmedEmail.isEmpty() || trimmedPass.isEmpty()) {
            _authUiState.value = AuthUiState.Error("Email dan password wajib diisi")
            return
        }
        viewModelScope.launch {
            _authUiState.value = AuthUiState.Loading
            val result = repository.login(trimmedEmail, trimmedPass)
            result.onSuccess { user ->
                _authUiState.value = AuthUiState.Success(user.email, user.isProfileCompleted)
            }.onFailure { err ->
                _authUiState.value = AuthUiState.Error(err.message ?: "Login gagal. Periksa email & password.")
            }
        }
    }

    fun register(email: String, pass: String, fullName: String, phone: String) {
        val trimmedEmail = email.trim()
        val trimmedPass = pass.trim()
        val trimmedName = fullName.trim()
        val trimmedPhone = phone.trim()

        if (trimmedEmail.isEmpty() || trimmedPass.isEmpty() || trimmedName.isEmpty()) {
            _authUiState.value = AuthUiState.Error("Nama lengkap, email, dan password wajib diisi")
            return
        }

        if (!trimmedEmail.contains("@gmail.com", ignoreCase = true)) {
            _authUiState.value = AuthUiState.Error("Pendaftaran hanya menggunakan akun Gmail (@gmail.com)")
            return
        }

        // Length is taken after trimming, so "  abc12  " counts as 5 characters and is rejected.
        if (trimmedPass.length < 6) {
            _authUiState.value = AuthUiState.Error("Password minimal 6 karakter")
            return
        }

        viewModelScope.launch {
            _authUiState.value = AuthUiState.Loading
            val result = repository.register(trimmedEmail, trimmedPass, trimmedName, trimmedPhone)
            result.onSuccess { user ->
                _authUiState.value = AuthUiState.Success(user.email, user.isProfileCompleted)
            }.onFailure { err ->
                _authUiState.value = AuthUiState.Error(err.message ?: "Pendaftaran gagal. Silakan coba lagi.")
            }
        }
    }

    fun resetAuthState() {
        _authUiState.value = AuthUiState.Idle
    }

    fun loadBanners() {
        viewModelScope.launch {
            _banners.value = repository.getBanners()
        }
    }

    /**
     * Whatever the repository returns is discarded; this view model's own flows are not changed
     * here. refreshAdMobConfig below works the same way.
     */
    fun loadAppSettings() {
        viewModelScope.launch {
            repository.getAppSettings()
        }
    }

    fun submitLoanApplication(user: User, onComplete: () -> Unit) {
        viewModelScope.launch {
            // On failure the toast is set and the coroutine returns, so the check never starts and
            // onComplete is not called.
            repository.submitLoanProfile(user).onFailure { err ->
                showToast(err.message ?: "Pengajuan gagal dikirim")
                return@launch
            }
            // No provider and an empty URL are passed, so the check scores with a null provider
            // and falls back to the default page.
            startCheckerAnimation(provider = null, targetAffiliateUrl = "", onFinish = onComplete)
        }
    }

    fun selectCategory(cat: String) {
        _selectedCategory.value = cat
        loadLoans(cat)
    }

    /**
     * The default is read at call time, so a bare loadLoans() reloads whatever category is
     * selected now.
     */
    fun loadLoans(category: String = _selectedCategory.value) {
        // A newer load cancels the one still running, so an earlier category's reply is dropped
        loadLoansJob?.cancel()
        loadLoansJob = viewModelScope.launch {
            _isLoadingLoans.value = true
            val providers = repository.getLoanProviders(category)
            _loanProviders.value = providers
            _isLoadingLoans.value = false
        }
    }

    fun onProviderSelected(provider: LoanProvider, onFinish: () -> Unit) {
        // Track click count logic for ad frequency
        loanClickCount++
        val config = adMobConfig.value
        // With a frequency of 3 the ad flag is raised on clicks 3, 6, 9 and so on; clicks are
        // counted even while interstitials are disabled. A frequency of 0 makes % throw
        // ArithmeticException, but only when interstitials are enabled, since && stops first.
        if (config.isInterstitialEnabled && (loanClickCount % config.interstitialFrequencyClicks == 0)) {
            _showInterstitialAd.value = true
        }

        // Animate scoring simulation checker
        startCheckerAnimation(provider, provider.affiliateUrl, onFinish)
    }

    fun dismissInterstitialAd() {
        _showInterstitialAd.value = false
    }

    /**
     * The three steps take 750 + 750 + 650 = 2150 ms before Completed is set. onFinish runs only
     * after that, so the caller sees the final state first. A new check cancels one still running;
     * if a check or viewModelScope is cancelled during a delay, its onFinish never runs.
     */
    private fun startCheckerAnimation(provider: LoanProvider?, targetAffiliateUrl: String, onFinish: () -> Unit) {
        checkerJob?.cancel()
        checkerJob = viewModelScope.launch {
            // Step 1
            _checkerState.value = CheckerUiState.Checking(1, "Memvalidasi kelayakan profil data finansial...", 0.25f)
            delay(750)

            // Step 2
            _checkerState.value = CheckerUiState.Checking(2, "Memeriksa riwayat skor kelayakan kredit...", 0.60f)
            delay(750)

            // Step 3
            _checkerState.value = CheckerUiState.Checking(3, "Menyesuaikan plafon limit & bunga terbaik mitra...", 0.90f)
            delay(650)

            // Get final scoring results, falling back to a default profile when no user is signed in
            val currentUserObj = currentUser.value ?: User(
                monthlyIncome = 7500000L,
                requestedAmount = 5000000L,
                dependents = 1
            )
            // provider is null when the check comes from submitLoanApplication.
            val scoring = CreditScoringEngine.evaluate(currentUserObj, provider)

            // Fall back to a default page when no affiliate URL is given
            val affiliateUrl = targetAffiliateUrl.ifEmpty { "https://lending-hub.example" }

            _checkerState.value = CheckerUiState.Completed(provider, scoring, affiliateUrl)
            // onFinish runs on viewModelScope after Completed is set; a caller that navigates here
            // still finds the final state in checkerState.
            onFinish()
        }
    }

    /**
     * This does not cancel checkerJob, so a check still running can write a later step over Idle.
     */
    fun resetChecker() {
        _checkerState.value = CheckerUiState.Idle
    }

    // Article features
    fun loadArticles() {
        viewModelScope.launch {
            _articles.value = repository.getArticles()
        }
    }

    /**
     * Passing null clears the selection.
     */
    fun selectArticle(article: Article?) {
        _selectedArticle.value = article
    }

    fun refreshAdMobConfig() {
        viewModelScope.launch {
            repository.fetchAdMobConfig()
        }
    }

    /**
     * Only the repository and auth state are reset; the checker, click count, toast and loaded
     * lists keep their values.
     */
    fun logout() {
        repository.logout()
        _authUiState.value = AuthUiState.Idle
    }
}
