/*
 * Keeps the signed-in user, a login flag, app settings and ad config in state flows the UI can
 * observe, backed by one private SharedPreferences file. Every remote call runs on the IO
 * dispatcher through ApiClient.service and accepts a response only when the HTTP call succeeds and
 * the body's success flag is true. Otherwise, banner, provider and article calls return built-in
 * lists, while the settings and ad calls keep the last flow value. login, register and
 * submitLoanProfile all store accepted users through saveUserToCache, which writes the profile and
 * updates both flows, and logout clears the file and resets them.
 */
package com.example.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.example.data.CreditScoringEngine
import com.example.data.api.ApiClient
import com.example.data.model.AdMobConfig
import com.example.data.model.AppSettings
import com.example.data.model.Article
import com.example.data.model.AuthResponseData
import com.example.data.model.BannerItem
import com.example.data.model.LoanProvider
import com.example.data.model.LoginRequest
import com.example.data.model.RegisterRequest
import com.example.data.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State lives in this instance's flows, so two instances over the same preference file would share
 * disk data but not each other's in-memory updates until rebuilt.
 */
class CicilanRepository(private val context: Context) {

    /**
     * Every cached key lives in this single file, and logout clears it wholesale, so any new key
     * added here is also erased on logout.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("cicilan_prefs", Context.MODE_PRIVATE)

    /**
     * Seeded synchronously from prefs during construction, which works only because prefs is
     * declared above; Kotlin initializes properties in declaration order, so moving this line
     * above prefs would read it before it is set.
     */
    private val _currentUser = MutableStateFlow<User?>(loadCachedUser())
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    /**
     * Read from its own key rather than derived from the cached user, so the two flows agree only
     * because saveUserToCache and logout always write both together.
     */
    private val _isLoggedIn = MutableStateFlow<Boolean>(prefs.getBoolean("is_logged_in", false))
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    /**
     * Starts from AppSettings defaults rather than any cache; only a successful getAppSettings
     * call replaces it.
     */
    private val _appSettings = MutableStateFlow<AppSettings>(AppSettings())
    val appSettings: StateFlow<AppSettings> = _appSettings.asStateFlow()

    /**
     * Starts from AdMobConfig defaults; fetchAdMobConfig is the only writer, and a failed fetch
     * leaves the previous value in place.
     */
    private val _adMobConfig = MutableStateFlow<AdMobConfig>(AdMobConfig())
    val adMobConfig: StateFlow<AdMobConfig> = _adMobConfig.asStateFlow()

    // Local fallback data, used when the API fails or returns nothing
    private val fallbackBanners = listOf(
        BannerItem(
            id = 1,
            title = "Promo Bunga 0% Cicilan 30 Hari",
            subtitle = "Ajukan pinjaman resmi berizin OJK sekarang dengan verifikasi kilat tanpa ribet.",
            imageUrl = "https://images.unsplash.com/photo-1559526324-4b87b5e36e44?w=800&q=80",
            actionUrl = "https://loanportal.example/go/kredivo?ref=banner1",
            badge = "Bunga 0%",
            isActive = true,
            sortOrder = 1
        ),
        BannerItem(
            id = 2,
            title = "Limit Tambahan Hingga Rp 30 Juta",
            subtitle = "Tingkatkan limit plafon pinjaman tunai Anda khusus pengguna loanportal.example.",
            imageUrl = "https://images.unsplash.com/photo-1563986768609-322da13575f3?w=800&q=80",
            actionUrl = "https://loanportal.example/go/akulaku?ref=banner2",
            badge = "Limit Maksimal",
            isActive = true,
            sortOrder = 2
        ),
        BannerItem(
            id = 3,
            title = "Pencairan 5 Menit Langsung ke DANA",
            subtitle = "Tersedia pilihan alternatif tanpa BI checking bagi kebutuhan dana mendesak.",
            imageUrl = "https://images.unsplash.com/photo-1579621970563-ebec7560ff3e?w=800&q=80",
            actionUrl = "https://loanportal.example/go/danakilat?ref=banner3",
            badge = "Cair Kilat",
            isActive = true,
            sortOrder = 3
        )
    )

    /**
     * Local catalogue used by filterFallbackProviders. The category strings must match that
     * function's "resmi" and "tidak_resmi" branches exactly, or an entry will appear only in the
     * unfiltered list.
     */
    private val fallbackProviders = listOf(
        LoanProvider(
            id = 1,
            name = "Kredivo",
            logoUrl = "https://images.unsplash.com/photo-1559526324-4b87b5e36e44?w=160&q=80",
            category = "resmi",
            minAmount = 1000000,
            maxAmount = 30000000,
            tenorOptions = "30 hari - 12 bulan",
            interestRate = "Mulai 0% - 2.6% / bln",
            rating = 4.9,
            badge = "Resmi Berizin OJK",
            description = "Solusi pinjaman tunai dan paylater bunga rendah cicilan hingga 12 bulan tanpa ribet.",
            requirements = "KTP WNI, Usia 18-60 th, Penghasilan min. Rp 3 Juta",
            affiliateUrl = "https://loanportal.example/go/kredivo?ref=aff_app",
            isFeatured = true,
            isActive = true,
            sortOrder = 1,
            formattedMaxAmount = "Rp 30.000.000"
        ),
        LoanProvider(
            id = 2,
            name = "Akulaku",
            logoUrl = "https://images.unsplash.com/photo-1563986768609-322da13575f3?w=160&q=80",
            category = "resmi",
            minAmount = 500000,
            maxAmount = 25000000,
            tenorOptions = "1 - 12 bulan",
            interestRate = "Mulai 0.05% / hari",
            rating = 4.8,
            badge = "Resmi Berizin OJK",
            description = "Plafon pinjaman fleksibel dengan pencairan kilat ke rekening bank dan e-wallet lokal.",
            requirements = "WNI, Usia 21-55 th, Rekening aktif",
            affiliateUrl = "https://loanportal.example/go/akulaku?ref=aff_app",
            isFeatured = true,
            isActive = true,
            sortOrder = 2,
            formattedMaxAmount = "Rp 25.000.000"
        ),
        LoanProvider(
            id = 3,
            name = "AdaKami",
            logoUrl = "https://images.unsplash.com/photo-1579621970563-ebec7560ff3e?w=160&q=80",
            category = "resmi",
            minAmount = 400000,
            maxAmount = 10000000,
            tenorOptions = "3 - 12 bulan",
            interestRate = "Mulai 0.1% / hari",
            rating = 4.8,
            badge = "Resmi Berizin OJK",
            description = "Pencairan instan tanpa jaminan dalam hitungan menit untuk kebutuhan darurat keluarga.",
            requirements = "WNI, Usia 20-50 th, Memiliki KTP & Penghasilan tetap",
            affiliateUrl = "https://loanportal.example/go/adakami?ref=aff_app",
            isFeatured = true,
            isActive = true,
            sortOrder = 3,
            formattedMaxAmount = "Rp 10.000.000"
        ),
        LoanProvider(
            id = 4,
            name = "Easycash",
            logoUrl = "https://images.unsplash.com/photo-1526304640581-d334cdbbf45e?w=160&q=80",
            category = "resmi",
            minAmount = 600000,
            maxAmount = 20000000,
            tenorOptions = "93 - 180 hari",
            interestRate = "Mulai 0.06% / hari",
            rating = 4.7,
            badge = "Resmi Berizin OJK",
            description = "Platform pinjaman tunai P2P Lending berizin OJK dengan proses verifikasi serba otomatis.",
            requirements = "WNI, Usia 21 th ke atas, Rekening atas nama sendiri",
            affiliateUrl = "https://loanportal.example/go/easycash?ref=aff_app",
            isFeatured = true,
            isActive = true,
            sortOrder = 4,
            formattedMaxAmount = "Rp 20.000.000"
        ),
        LoanProvider(
            id = 5,
            name = "Julo Kredit Digital",
            logoUrl = "https://images.unsplash.com/photo-1559526324-4b87b5e36e44?w=160&q=80",
            category = "resmi",
            minAmount = 500000,
            maxAmount = 15000000,
            tenorOptions = "2 - 9 bulan",
            interestRate = "Mulai 0.1% / hari",
            rating = 4.7,
            badge = "Resmi Berizin OJK",
            description = "Tarik dana tunai, bayar tagihan listrik, pulsa, dan BPJS dengan limit kredit fleksibel.",
            requirements = "WNI, Usia 21-60 th, Memiliki smartphone Android",
            affiliateUrl = "https://loanportal.example/go/julo?ref=aff_app",
            isFeatured = false,
            isActive = true,
            sortOrder = 5,
            formattedMaxAmount = "Rp 15.000.000"
        ),
        LoanProvider(
            id = 6,
            name = "Indodana",
            logoUrl = "https://images.unsplash.com/photo-1607863680198-23d4b2565df0?w=160&q=80",
            category = "resmi",
            minAmount = 1000000,
            maxAmount = 18000000,
            tenorOptions = "3 - 12 bulan",
            interestRate = "Mulai 0.08% / hari",
            rating = 4.6,
            badge = "Resmi Berizin OJK",
            description = "Dana tunai cepat cair dengan teknologi AI scoring modern dan kemitraan luas.",
            requirements = "WNI, Usia 20-55 th, Penghasilan min. Rp 3.5 Juta",
            affiliateUrl = "https://loanportal.example/go/indodana?ref=aff_app",
            isFeatured = false,
            isActive = true,
            sortOrder = 6,
            formattedMaxAmount = "Rp 18.000.000"
        ),
        LoanProvider(
            id = 7,
            name = "Dana Kilat Fleksibel",
            logoUrl = "https://images.unsplash.com/photo-1556742049-0a67c5574f73?w=160&q=80",
            category = "tidak_resmi",
            minAmount = 500000,
            maxAmount = 5000000,
            tenorOptions = "14 - 30 hari",
            interestRate = "Bunga Khusus Mitra",
            rating = 4.3,
            badge = "Pilihan Fleksibel",
            description = "Opsi pinjaman alternatif tanpa BI checking bagi pengguna yang butuh pencairan cepat tanpa riwayat perbankan ketat.",
            requirements = "Usia 18+, Nomor HP Aktif, Rekening / E-Wallet",
            affiliateUrl = "https://loanportal.example/go/danakilat?ref=aff_alt",
            isFeatured = false,
            isActive = true,
            sortOrder = 7,
            formattedMaxAmount = "Rp 5.000.000"
        ),
        LoanProvider(
            id = 8,
            name = "Modal Cepat Nusantara",
            logoUrl = "https://images.unsplash.com/photo-1556742031-c6961e8560b0?w=160&q=80",
            category = "tidak_resmi",
            minAmount = 1000000,
            maxAmount = 8000000,
            tenorOptions = "30 - 60 hari",
            interestRate = "Bunga Khusus Mitra",
            rating = 4.2,
            badge = "Alternatif Cepat",
            description = "Katalog pinjaman modal usaha kecil tanpa survei fisik. Verifikasi data langsung dari formulir profil online.",
            requirements = "Usia 21+, Domisili Indonesia, Memiliki usaha/kerja",
            affiliateUrl = "https://loanportal.example/go/modalcepat?ref=aff_alt",
            isFeatured = false,
            isActive = true,
            sortOrder = 8,
            formattedMaxAmount = "Rp 8.000.000"
        ),
        LoanProvider(
            id = 9,
            name = "Solusi Dana Instan",
            logoUrl = "https://images.unsplash.com/photo-1556740749-887f6717d7e4?w=160&q=80",
            category = "tidak_resmi",
            minAmount = 600000,
            maxAmount = 6000000,
            tenorOptions = "14 - 45 hari",
            interestRate = "Bunga Khusus Mitra",
            rating = 4.1,
            badge = "Pilihan Fleksibel",
            description = "Jalur pengajuan khusus untuk pengguna dengan skor kredit terbatas. Proses kilat langsung ke DANA atau Rekening.",
            requirements = "Memiliki data rekening aktif",
            affiliateUrl = "https://loanportal.example/go/solusidana?ref=aff_alt",
            isFeatured = false,
            isActive = true,
            sortOrder = 9,
            formattedMaxAmount = "Rp 6.000.000"
        )
    )

    /**
     * Returned unchanged by getArticles whenever the remote list is missing, empty or unreachable;
     * the content strings use embedded newlines as paragraph breaks.
     */
    private val fallbackArticles = listOf(
        Article(
            id = 1,
            title = "Review Lengkap Kredivo vs Akulaku 2026: Mana yang Bunganya Paling Rendah?",
            slug = "review-kredivo-vs-akulaku-2026",
            category = "Review Pinjol",
            excerpt = "Bandingkan perbandingan limit, suku bunga, biaya layanan tersembunyi, dan kemudahan pencairan antara Kredivo dan Akulaku.",
            content = "Dalam lanskap pinjaman online Indonesia tahun 2026, Kredivo dan Akulaku masih menjadi dua raksasa fintech utama. Bagi Anda yang membutuhkan pinjaman tunai atau cicilan belanja, memilih antara keduanya sangat bergantung pada profil penghasilan dan tujuan penggunaan dana.\n\n1. Suku Bunga:\nKredivo menawarkan bunga 0% untuk pembayaran 30 hari dan mulai 2.6% per bulan untuk tenor panjang. Sementara Akulaku menawarkan bunga harian kompetitif mulai 0.05%.\n\n2. Plafon Limit:\nAkulaku memberikan kemudahan kenaikan limit bertahap hingga Rp 25 Juta, sedangkan Kredivo bisa mencapai Rp 30 Juta bagi pengguna berstatus Premium.\n\nKesimpulan:\nJika Anda membutuhkan dana tunai instan ke rekening, kedua aplikasi ini terbukti aman dan berizin OJK.",
            imageUrl = "https://images.unsplash.com/photo-1559526324-4b87b5e36e44?w=600&q=80",
            author = "Agus Pratama, CFP",
            readTimeMinutes = 5,
            ratingReview = 4.9,
            createdAt = "10 Okt 2026"
        ),
        Article(
            id = 2,
            title = "5 Ciri Pinjol Ilegal dan Bahaya Mengintai Data Pribadi Anda",
            slug = "5-ciri-pinjol-ilegal-dan-bahayanya",
            category = "Edukasi Finansial",
            excerpt = "Kenali tanda-tanda pinjaman online ilegal agar tidak terjerat teror penagihan dan penyalahgunaan kontak darurat.",
            content = "Otoritas Jasa Keuangan (OJK) terus mengingatkan masyarakat agar waspada terhadap tawaran pinjaman online tidak berizin. Ciri utama pinjol ilegal adalah:\n1. Tidak memiliki izin dan pendaftaran resmi di OJK.\n2. Meminta akses data pribadi berlebihan (seperti seluruh daftar kontak telepon, galeri foto, riwayat panggilan).\n3. Bunga dan denda harian yang sangat tinggi tanpa batasan transparan.\n4. Alamat kantor fiktif dan identitas pengurus yang tidak jelas.\n\nDi aplikasi Cicilan (loanportal.example), kami selalu menandai kategori pinjaman resmi secara transparan agar Anda terlindungi.",
            imageUrl = "https://images.unsplash.com/photo-1563986768609-322da13575f3?w=600&q=80",
            author = "Rina Kusuma",
            readTimeMinutes = 4,
            ratingReview = 4.8,
            createdAt = "12 Okt 2026"
        )
    )

    // Load cached user profile details
    private fun loadCachedUser(): User? {
        // The email key marks whether a user exists. Without it no User is built, even if other
        // profile keys remain, so a fresh install starts with currentUser null.
        val email = prefs.getString("user_email", null) ?: return null
        // A missing key yields the getString default, so the Elvis fallback after it rarely
        // applies. For example, with no cached company, companyName reads the quoted company
        // string rather than "". Numeric fields use the getInt and getLong defaults directly.
        return User(
            email = email,
            fullName = prefs.getString("user_full_name", "") ?: "",
            nik = prefs.getString("user_nik", "") ?: "",
            phone = prefs.getString("user_phone", "") ?: "",
            birthDate = prefs.getString("user_birth_date", "1995-05-15") ?: "1995-05-15",
            gender = prefs.getString("user_gender", "Laki-laki") ?: "Laki-laki",
            education = prefs.getString("user_education", "S1 / Sarjana") ?: "S1 / Sarjana",
            dependents = prefs.getInt("user_dependents", 0),
            address = prefs.getString("user_address", "") ?: "",
            jobType = prefs.getString("user_job_type", "Karyawan Swasta") ?: "Karyawan Swasta",
            companyName = prefs.getString("user_company", "PT Finansial Mandiri") ?: "",
            monthlyIncome = prefs.getLong("user_income", 7500000),
            workDurationMonths = prefs.getInt("user_work_months", 24),
            bankName = prefs.getString("user_bank", "BCA") ?: "BCA",
            bankAccountNumber = prefs.getString("user_account_num", "1234567890") ?: "",
            bankAccountHolder = prefs.getString("user_account_holder", "") ?: "",
            emergencyRelation = prefs.getString("user_em_relation", "Orang Tua") ?: "Orang Tua",
            emergencyName = prefs.getString("user_em_name", "") ?: "",
            emergencyPhone = prefs.getString("user_em_phone", "") ?: "",
            requestedAmount = prefs.getLong("user_req_amount", 10000000),
            requestedTenorMonths = prefs.getInt("user_req_tenor", 6),
            loanPurpose = prefs.getString("user_loan_purpose", "Modal Usaha / Kebutuhan Finansial") ?: "Modal Usaha / Kebutuhan Finansial",
            creditScore = prefs.getInt("user_credit_score", 835),
            verificationStatus = prefs.getString("user_verif_status", "approved") ?: "approved",
            isProfileCompleted = prefs.getBoolean("user_profile_completed", false)
        )
    }

    /**
     * Writes every profile field plus the login flag in one editor, so a partial profile is never
     * left behind by this method.
     */
    private fun saveUserToCache(user: User) {
        // apply() updates the in-memory preference map at once and writes to disk in the
        // background, so a crash right after may lose the write even though the flows already
        // changed.
        prefs.edit().apply {
            putString("user_email", user.email)
            putString("user_full_name", user.fullName)
            putString("user_nik", user.nik)
            putString("user_phone", user.phone)
            putString("user_birth_date", user.birthDate)
            putString("user_gender", user.gender)
            putString("user_education", user.education)
            putInt("user_dependents", user.dependents)
            putString("user_address", user.address)
            putString("user_job_type", user.jobType)
            putString("user_company", user.companyName)
            putLong("user_income", user.monthlyIncome)
            putInt("user_work_months", user.workDurationMonths)
            putString("user_bank", user.bankName)
            putString("user_account_num", user.bankAccountNumber)
            putString("user_account_holder", user.bankAccountHolder)
            putString("user_em_relation", user.emergencyRelation)
            putString("user_em_name", user.emergencyName)
            putString("user_em_phone", user.emergencyPhone)
            putLong("user_req_amount", user.requestedAmount)
            putInt("user_req_tenor", user.requestedTenorMonths)
            putString("user_loan_purpose", user.loanPurpose)
            putInt("user_credit_score", user.creditScore)
            putString("user_verif_status", user.verificationStatus)
            putBoolean("user_profile_completed", user.isProfileCompleted)
            putBoolean("is_logged_in", true)
            apply()
        }
        // The flows are updated after the edit, so an observer that reacts by reading prefs sees
        // the same values the flow carries.
        _currentUser.value = user
        _isLoggedIn.value = true
    }

    // --- AUTHENTICATION ---
    suspend fun login(email: String, pass: String): Result<AuthResponseData> = withContext(Dispatchers.IO) {
        // Any exception inside, including network errors and the null assertions below, becomes a
        // failure Result, so callers never need their own try.
        try {
            val response = ApiClient.service.login(LoginRequest(email, pass))
            // Both checks are needed: a 2xx response whose body reports success false counts as a
            // rejected login.
            if (response.isSuccessful && response.body()?.success == true) {
                // If the body claims success but data is null, the assertion throws and the catch
                // returns a failure, so nothing is cached.
                val authData = response.body()!!.data!!
                // When the server sends no user object, a minimal User is built from the typed
                // email and the server's profile flag, with every other field taking its User
                // default.
                val user = authData.user ?: User(email = email, isProfileCompleted = authData.isProfileCompleted)
                // Caching here is what signs the user in: it sets the login flag in prefs and both
                // flows.
                saveUserToCache(user)
                return@withContext Result.success(authData)
            }
            // Rejected login does not sign in
            return@withContext Result.failure(IllegalStateException("Login gagal"))
        } catch (e: Exception) {
            // Without the server's answer nobody is signed in
            return@withContext Result.failure(e)
        }
    }

    /**
     * Follows the same acceptance rule as login, and on success the new account is signed in
     * immediately through saveUserToCache.
     */
    suspend fun register(email: String, pass: String, fullName: String, phone: String): Result<AuthResponseData> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.service.register(RegisterRequest(email, pass, fullName, phone))
            if (response.isSuccessful && response.body()?.success == true) {
                val authData = response.body()!!.data!!
                // Without a server user, the typed name and phone are kept and the profile is
                // marked incomplete, so the user still has to fill it in.
                val user = authData.user ?: User(email = email, fullName = fullName, phone = phone, isProfileCompleted = false)
                saveUserToCache(user)
                return@withContext Result.success(authData)
            }
            // Refused registration does not sign in
            return@withContext Result.failure(IllegalStateException("Registrasi gagal"))
        } catch (e: Exception) {
            // Network and parsing failures are returned as-is and leave the cache untouched.
            return@withContext Result.failure(e)
        }
    }

    // --- REMOTE CONTENT LAYER ---
    suspend fun getBanners(): List<BannerItem> = withContext(Dispatchers.IO) {
        // No exception escapes this method; every failure path ends at the fallback list below.
        try {
            val response = ApiClient.service.getBanners()
            // A refused or unsuccessful response falls through to the fallback rather than being
            // reported.
            if (response.isSuccessful && response.body()?.success == true) {
                val banners = response.body()!!.data?.banners
                // An empty list is treated like a failure. For example, a success response with
                // banners [] returns the three local banners, so the carousel is never empty.
                if (!banners.isNullOrEmpty()) return@withContext banners
            }
        } catch (e: Exception) {
            // Ignore, return fallback
        }
        // Reached on any exception, on a refusal, and on a null or empty list.
        return@withContext fallbackBanners
    }

    /**
     * Updates the shared appSettings flow as a side effect, so observers see new settings even if
     * the caller ignores the return value.
     */
    suspend fun getAppSettings(): AppSettings = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.service.getAppSettings()
            if (response.isSuccessful && response.body()?.success == true) {
                // A success response with null data resets the flow to defaults instead of keeping
                // earlier settings.
                val settings = response.body()!!.data ?: AppSettings()
                _appSettings.value = settings
                return@withContext settings
            }
        } catch (e: Exception) {
            // Ignore, use fallback
        }
        // On failure it returns whatever the flow holds: defaults on the first call, or the last
        // successful fetch later.
        return@withContext _appSettings.value
    }

    // --- PROFILE REGISTRATION & SCORING ---
    suspend fun submitLoanProfile(user: User): Result<User> = withContext(Dispatchers.IO) {
        // Run the local credit scoring engine
        val evaluation = CreditScoringEngine.evaluate(user, null)
        // The locally computed score replaces whatever creditScore the caller passed in. Status
        // and completion are set before upload, so the server receives these values rather than
        // the caller's.
        val updatedUser = user.copy(
            creditScore = evaluation.creditScore,
            verificationStatus = "approved",
            isProfileCompleted = true
        )

        // Scoring happens before and outside the try, so an exception thrown by
        // CreditScoringEngine propagates to the caller instead of becoming a Result.
        try {
            val response = ApiClient.service.submitProfile(updatedUser)
            if (response.isSuccessful && response.body()?.success == true) {
                // The server may return its own version of the user, which then wins over the
                // local copy. A success response with null data keeps the locally scored user.
                val savedUser = response.body()!!.data ?: updatedUser
                saveUserToCache(savedUser)
                return@withContext Result.success(savedUser)
            }
            // A refused profile is neither cached nor reported as saved
            return@withContext Result.failure(IllegalStateException("Simpan profil gagal"))
        } catch (e: Exception) {
            // Unlike the refusal branch above, an exception here still caches the locally scored
            // user and reports success, so the profile is marked completed on the device.
            saveUserToCache(updatedUser)
            return@withContext Result.success(updatedUser)
        }
    }

    // --- LOAN PROVIDERS ---
    suspend fun getLoanProviders(category: String = "all"): List<LoanProvider> = withContext(Dispatchers.IO) {
        // The category string is sent to the server unchanged. Filtering of the local list only
        // happens in filterFallbackProviders.
        try {
            val response = ApiClient.service.getLoans(category)
            if (response.isSuccessful && response.body()?.success == true) {
                val providers = response.body()!!.data?.providers
                // As with banners, a successful but empty provider list is not shown; the local
                // catalogue is used instead.
                if (!providers.isNullOrEmpty()) return@withContext providers
            }
        } catch (e: Exception) {
            // Ignored
        }
        // For example, offline getLoanProviders("resmi") returns the six entries with ids 1 to 6,
        // and "tidak_resmi" returns ids 7 to 9.
        return@withContext filterFallbackProviders(category)
    }

    // --- ARTICLES ---
    suspend fun getArticles(): List<Article> = withContext(Dispatchers.IO) {
        // Same acceptance rule as the other content calls; failures are swallowed here.
        try {
            val response = ApiClient.service.getArticles()
            if (response.isSuccessful && response.body()?.success == true) {
                val articles = response.body()!!.data?.articles
                // Only a non-empty remote list is returned, so the article screen always has
                // entries.
                if (!articles.isNullOrEmpty()) return@withContext articles
            }
        } catch (e: Exception) {
            // Ignored
        }
        // Reached after any exception, refusal, or null or empty article list.
        return@withContext fallbackArticles
    }

    // --- ADMOB SETTINGS ---
    suspend fun fetchAdMobConfig(): AdMobConfig = withContext(Dispatchers.IO) {
        // Also publishes the result to the adMobConfig flow, so observers update without reading
        // the return value.
        try {
            val response = ApiClient.service.getAdsConfig()
            if (response.isSuccessful && response.body()?.success == true) {
                // A success response with null data replaces the current config with defaults
                // rather than keeping it.
                val config = response.body()!!.data ?: AdMobConfig()
                _adMobConfig.value = config
                return@withContext config
            }
        } catch (e: Exception) {
            // Ignored, keep current config
        }
        // On any failure the previous config is returned, which is the AdMobConfig defaults if no
        // fetch has ever succeeded.
        return@withContext _adMobConfig.value
    }

    /**
     * Does not call the server; signing out is purely local.
     */
    fun logout() {
        // clear() removes every key in cicilan_prefs, not just user fields, so a later
        // loadCachedUser returns null and the stored login flag reads false.
        prefs.edit().clear().apply()
        // Resetting the flows here makes observers react at once, without waiting for the
        // asynchronous disk write.
        _currentUser.value = null
        _isLoggedIn.value = false
    }

    /**
     * Only used for the offline path, so its matching rules apply only when the remote list is
     * unavailable.
     */
    private fun filterFallbackProviders(category: String): List<LoanProvider> {
        // Matches exact strings only; "all", a case variant like "Resmi", or any unknown value
        // falls to else and returns all nine providers in list order.
        return when (category) {
            "resmi" -> fallbackProviders.filter { it.category == "resmi" }
            "tidak_resmi" -> fallbackProviders.filter { it.category == "tidak_resmi" }
            else -> fallbackProviders
        }
    }
}
