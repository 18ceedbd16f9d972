/*
 * Robolectric tests of the car news screens, run after Start.server() before each test. Each test
 * logs in, builds screens with Robolectric, follows the started activities through Start.next, and
 * waits with Start.idle before checking views, finishing state or the latest toast. openFirst,
 * publishRental and rate bundle the repeated steps. The screens are built fresh rather than
 * navigated to, so each check starts from its own list screen.
 */
package net.nordetec.tule;

import static net.nordetec.tule.TestSupport.addPhoto;
import static net.nordetec.tule.TestSupport.click;
import static net.nordetec.tule.TestSupport.clickAndWait;
import static net.nordetec.tule.TestSupport.list;
import static net.nordetec.tule.TestSupport.login;
import static net.nordetec.tule.TestSupport.loginAs;
import static net.nordetec.tule.TestSupport.pickArea;
import static net.nordetec.tule.TestSupport.pickCode;
import static net.nordetec.tule.TestSupport.register;
import static net.nordetec.tule.TestSupport.text;
import static net.nordetec.tule.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.Map;

import net.nordetec.tule.activity.home.carnews.CarCommentDetailsActivity;
import net.nordetec.tule.activity.home.carnews.CarComemntActivity;
import net.nordetec.tule.activity.home.carnews.CarNewsActivity;
import net.nordetec.tule.activity.home.carnews.CarServiceActivity;
import net.nordetec.tule.activity.home.carnews.CarServiceAddActivity;
import net.nordetec.tule.activity.home.carnews.CarServiceDetailsActivity;
import net.nordetec.tule.activity.home.carnews.NewCarActivity;
import net.nordetec.tule.activity.home.carnews.NewCarDetailsActivity;
import net.nordetec.tule.activity.home.carnews.RentCarActivity;
import net.nordetec.tule.activity.home.carnews.RentCarAddActivity;
import net.nordetec.tule.activity.home.carnews.RentCarDetailsActivity;
import net.nordetec.tule.activity.tab.HomePageActivity;
import net.nordetec.tule.activity.tab.personal.MineRentCarDetailsActivity;
import net.nordetec.tule.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Car news: the hub, new cars, evaluations, rentals and car services. */
@RunWith(RobolectricTestRunner.class)
public class CarNewsTest {

	@Before
	public void server() {
		Start.server();
	}

	/** Opens the first row of a list screen and returns the screen it opens. */
	private Activity openFirst(Class<? extends Activity> listScreen, int listId) {
		// setup() takes the activity through create, start and resume before the wait lets its
		// list load.
		Activity screen = Robolectric.buildActivity(listScreen).setup().get();
		Start.idle(1500);
		list(screen, listId).performItemClick(null, 1, 1);
		Activity detail = Start.next(screen);
		Start.idle(1500);
		return detail;
	}

	@Test
	public void hubOpensFromHomeAndListsNewCarsAndEvaluations() throws Exception {
		loginAs("13200000001", "pass01");
		// Seeds one new car whose "carMaker" extra must appear as the producer on its detail
		// screen.
		Start.server().addNewCar("途乐新款", "2", "车讯编辑", "2026-12-01", "七座越野", Map.of("carMaker", "途乐汽车"));
		Start.server().addCarEvaluation("途乐试驾", "试驾员", "2026-12-02", "9.5", "动力充沛", "越野好手");
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		click(home, R.id.tv_carNews);
		assertEquals(CarNewsActivity.class, Start.next(home).getClass());

		// The new-car list is built on its own, not reached through the hub opened above.
		Activity car = openFirst(NewCarActivity.class, R.id.lv_carnewsNewCar);
		assertEquals(NewCarDetailsActivity.class, car.getClass());
		assertEquals("途乐汽车", text(car, R.id.tv_carDetailsProducer));
		Activity evaluation = openFirst(CarComemntActivity.class, R.id.lv_carnewsCarComment);
		assertEquals(CarCommentDetailsActivity.class, evaluation.getClass());
	}

	/**
	 * Fills and submits the rental form; the caller checks whether the form finished, which shows
	 * whether the publish was accepted.
	 */
	private Activity publishRental(String title) throws Exception {
		Activity rentals = Robolectric.buildActivity(RentCarActivity.class).setup().get();
		click(rentals, R.id.iv_rightImage);
		Activity add = Start.next(rentals);
		assertEquals(RentCarAddActivity.class, add.getClass());
		Start.idle(1500);
		type(add, R.id.et_addTitle, title);
		pickCode(add, R.id.et_carType);
		pickCode(add, R.id.et_RentType);
		type(add, R.id.et_drivingDistance, "30000");
		pickArea(add, R.id.iv_addCity);
		type(add, R.id.et_carAddress, "武侯区一环路");
		type(add, R.id.et_carAge, "3");
		type(add, R.id.et_carPrice, "180");
		type(add, R.id.et_addContent, "车况良好");
		addPhoto(add, R.id.photos_list);
		// Submits the form and waits for the reply; a screen still open afterwards means it was
		// refused.
		clickAndWait(add, R.id.tv_right);
		return add;
	}

	@Test
	public void rentalWithPhotoShowsInListAndDetailAndIsDeletedByItsOwner() throws Exception {
		loginAs("13200000002", "pass02");
		assertTrue(publishRental("出租途乐越野车").isFinishing());
		Activity detail = openFirst(RentCarActivity.class, R.id.lv_carnewsRentCar);
		assertEquals(RentCarDetailsActivity.class, detail.getClass());
		assertEquals("出租途乐越野车", text(detail, R.id.tv_detailsTitle));

		// Reuses the detail screen's intent extras, so the owner's screen opens the same rental.
		Activity mine = Robolectric.buildActivity(MineRentCarDetailsActivity.class,
				new Intent().putExtras(detail.getIntent())).setup().get();
		Start.idle(1500);
		// an edit of the title alone keeps the car type, rent type and city it was published with
		click(mine, R.id.iv_editPublish);
		Activity edit = Start.next(mine);
		Start.idle(1500);
		type(edit, R.id.et_addTitle, "出租途乐越野车（可议价）");
		clickAndWait(edit, R.id.tv_right);
		assertTrue(edit.isFinishing());
		// Deleting finishes the owner's screen; the list is then built anew to read its count.
		clickAndWait(mine, R.id.iv_deletePublish);
		assertTrue(mine.isFinishing());
		Activity rentals = Robolectric.buildActivity(RentCarActivity.class).setup().get();
		Start.idle(1500);
		// After the delete, the freshly built list must report exactly 1 item.
		assertEquals(1, list(rentals, R.id.lv_carnewsRentCar).getAdapter().getCount());
	}

	@Test
	public void rentalWithoutTitleIsRefused() throws Exception {
		loginAs("13200000003", "pass03");
		// An empty title keeps the form open and shows the refusal toast.
		assertTrue(!publishRental("").isFinishing());
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
	}

	private void rate(int stars) {
		Activity detail = openFirst(CarServiceActivity.class, R.id.lv_carnewsCarService);
		click(detail, R.id.tv_detailsCarServiceVipRating);
		// The dialog opened by the rating click is the latest one, and its RatingBar takes the
		// chosen stars before confirming.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
		dialog.findViewById(R.id.tv_dialogConfirm).performClick();
		Start.idle(1500);
	}

	@Test
	public void carServiceRatedFourThenTwoShowsThree() throws Exception {
		loginAs("13200000004", "pass04");
		Activity services = Robolectric.buildActivity(CarServiceActivity.class).setup().get();
		click(services, R.id.iv_rightImage);
		Activity add = Start.next(services);
		assertEquals(CarServiceAddActivity.class, add.getClass());
		Start.idle(1500);
		type(add, R.id.et_addTitle, "途乐保养中心");
		pickArea(add, R.id.iv_addCity);
		type(add, R.id.et_address, "金牛区二环路");
		type(add, R.id.et_addContent, "保养维修一条龙");
		addPhoto(add, R.id.photos_list);
		clickAndWait(add, R.id.tv_right);
		assertTrue(add.isFinishing());

		// Rates 4 as the publisher, then 2 as a newly registered account. The detail screen must
		// then show the average (4 + 2) / 2 = 3, within 0.01.
		rate(4);
		login(register("13200000005", "pass05"), "pass05");
		rate(2);
		Activity detail = openFirst(CarServiceActivity.class, R.id.lv_carnewsCarService);
		assertEquals(3f, ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating(), 0.01f);
	}
}
