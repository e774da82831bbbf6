/*
 * Declares three GET calls to the past paper service. Each returns a Call that does nothing until
 * it is executed, and each parameter is sent as a named query value.
 */
package com.evdanex.retrofit;

import com.evdanex.dataModels.InstituteListDM;
import com.evdanex.dataModels.PastPaperGroupsDM;
import com.evdanex.dataModels.SubjectsDM;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("Institute/GetInstitutesByClassId")
    Call<InstituteListDM> getMeAllInstitutes(@Query("ClassId") String classId);

    @GET("Subject/GetSubjectsByClassIdBoardId")
    Call<SubjectsDM> getSubjectByClassIdBoardId(@Query("ClassId") String classId, @Query("BoardId") String boardId,
                                                @Query("MediumId") String mediumId);

    /**
     * InstituteId is the first argument; CustomDialogClass passes the saved board id there.
     */
    @GET("PastPaper/GetPastPaperGroups")
    Call<PastPaperGroupsDM> getPastPaperGroups(@Query("InstituteId") String instituteId, @Query("ClassId") String classId,
                                               @Query("SubjectId") String subjectId, @Query("MediumId") String mediumId);
}
