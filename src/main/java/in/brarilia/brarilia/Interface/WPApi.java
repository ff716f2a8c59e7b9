/*
 * Builds one Retrofit client on first use and hands out its RetrofitArray service, whose single
 * call fetches a Gson-parsed list of posts from a full URL.
 */
package in.brarilia.brarilia.Interface;

import MyLastChance.MainMahak;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class WPApi {
    public static final String URL="https://www.newsportal.example/";
    private static RetrofitArray retrofitArray;

    public interface RetrofitArray {
        @GET
        Call<List<MainMahak>> getPost(@Url String url);
    }

    public static RetrofitArray getApi() {
        // Built lazily on the first call and reused afterwards.
        if (retrofitArray == null) {
            retrofitArray =
                    new Retrofit.Builder()
                            .baseUrl(WPApi.URL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(RetrofitArray.class);
        }
        return retrofitArray;
    }
}
