package com.jalladex.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.events.ServiceEvent;
import com.jalladex.controller.service.session.SessionManager;
import com.jalladex.model.listeners.ModelListener2;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's model: configuration, favourites, user content, campus wall categories, notifications and read status.
 * Every change is told to the model listeners, on the thread that made it.
 */
public class AppCore {
	
	private final List<ModelListener2> listeners = new CopyOnWriteArrayList<>();
	private final Config config;
	private final Favorites favorites = new Favorites();
	private final UserContent userContent = new UserContent(this);
	private final CampusWall campusWall = new CampusWall();
	private final Notifications notifications = new Notifications();
	private final ReadStatus readStatus = new ReadStatus();
	
	public AppCore(@NonNull SessionManager sessionManager) {
		config = new Config(sessionManager);
	}
	
	public void addListener(@NonNull ModelListener2 listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(@Nullable ModelListener2 listener) {
		listeners.remove(listener);
	}
	
	/** The registered listeners (a read-only view that can be walked while listeners come and go). */
	@NonNull
	public List<ModelListener2> getListeners() {
		return Collections.unmodifiableList(listeners);
	}
	
	/**
	 * Hands the event to the listeners until one consumes it.
	 *
	 * @return true if a listener consumed it
	 */
	public boolean dispatchServiceEvent(@NonNull ServiceEvent event) {
		for (ModelListener2 listener : listeners) {
			if (listener.onServiceEvent(event)) {
				return true;
			}
		}
		return false;
	}
	
	@NonNull
	public Config getConfig() {
		return config;
	}
	
	@NonNull
	public Favorites getFavorites() {
		return favorites;
	}
	
	@NonNull
	public UserContent getUserContent() {
		return userContent;
	}
	
	@NonNull
	public CampusWall getCampusWallModel() {
		return campusWall;
	}
	
	@NonNull
	public Notifications getNotificationsModel() {
		return notifications;
	}
	
	@NonNull
	public ReadStatus getReadStatusModel() {
		return readStatus;
	}
	
	/** Tells the listeners that something in the model changed (as of a chat's messages, which the model does not hold). */
	public void fireModelChanged() {
		for (ModelListener2 listener : listeners) {
			listener.onModelChanged();
		}
	}
	
	/** The app's configuration for the school, and the school. */
	public class Config {
		private final SessionManager sessionManager;
		@Nullable
		private volatile AppConfiguration appConfiguration;
		@Nullable
		private volatile School school;
		@Nullable
		private volatile List<SchoolPersona> schoolPersonas;
		
		Config(@NonNull SessionManager sessionManager) {
			this.sessionManager = sessionManager;
		}
		
		@Nullable
		public AppConfiguration getAppConfiguration() {
			return appConfiguration;
		}
		
		public void setAppConfiguration(@Nullable AppConfiguration appConfiguration) {
			this.appConfiguration = appConfiguration;
			fireModelChanged();
		}
		
		@Nullable
		public School getSchool() {
			return school;
		}
		
		public void setSchool(@Nullable School school) {
			this.school = school;
			fireModelChanged();
		}
		
		/** @return true when the server restricts the user (no user search, for one) */
		public boolean isRestricted() {
			return sessionManager.isRestricted();
		}
		
		/** @return whether the users may open the profiles of other users: as the app configuration says, true before it is loaded */
		public boolean isUserProfilesEnabled() {
			final AppConfiguration configuration = appConfiguration;
			return configuration == null || configuration.is_user_profiles_enabled;
		}
		
		/** The personas of the user's school, or null before they are loaded. */
		@Nullable
		public List<SchoolPersona> getSchoolPersonas() {
			return schoolPersonas;
		}
		
		public void setSchoolPersonas(@Nullable List<SchoolPersona> schoolPersonas) {
			this.schoolPersonas = schoolPersonas;
			fireModelChanged();
		}
	}
	
	/** The user's favourites, in their order. */
	public class Favorites {
		private final List<UserFavorite> list = new ArrayList<>();
		
		/** @return a copy of the favourites */
		@NonNull
		public List<UserFavorite> getFavorites() {
			synchronized (list) {
				return new ArrayList<>(list);
			}
		}
		
		public void setFavorites(@NonNull List<UserFavorite> favorites) {
			synchronized (list) {
				list.clear();
				list.addAll(favorites);
			}
			fireModelChanged();
		}
		
		/** Adds the favourite at the end, or replaces the one with its id. */
		public void addFavorite(@NonNull UserFavorite favorite) {
			synchronized (list) {
				final int index = indexOf(favorite.id);
				if (index < 0) {
					list.add(favorite);
				}
				else {
					list.set(index, favorite);
				}
			}
			fireModelChanged();
		}
		
		public void removeFavorite(int favoriteId) {
			synchronized (list) {
				final int index = indexOf(favoriteId);
				if (index < 0) {
					return;
				}
				list.remove(index);
			}
			fireModelChanged();
		}
		
		private int indexOf(@Nullable Integer favoriteId) {
			if (favoriteId == null) {
				return -1;
			}
			for (int i = 0; i < list.size(); i++) {
				if (favoriteId.equals(list.get(i).id)) {
					return i;
				}
			}
			return -1;
		}
	}
	
	/** The campus wall's post categories. */
	public class CampusWall {
		private volatile List<SocialPostCategory> socialPostCategories = Collections.emptyList();
		
		@NonNull
		public List<SocialPostCategory> getSocialPostCategories() {
			return socialPostCategories;
		}
		
		@Nullable
		public SocialPostCategory getSocialPostCategory(int categoryId) {
			for (SocialPostCategory category : socialPostCategories) {
				if (category.id == categoryId) {
					return category;
				}
			}
			return null;
		}
		
		public void setSocialPostCategories(@NonNull List<SocialPostCategory> categories) {
			socialPostCategories = Collections.unmodifiableList(new ArrayList<>(categories));
			for (ModelListener2 listener : listeners) {
				listener.onSocialPostCategoriesChanged();
			}
		}
	}
	
	/** The notifications the app shows in its pages. */
	public class Notifications {
		@Nullable
		private volatile UserNotification emergencyNotification;
		
		@Nullable
		public UserNotification getEmergencyNotification() {
			return emergencyNotification;
		}
		
		public void setEmergencyNotification(@Nullable UserNotification notification) {
			emergencyNotification = notification;
			fireModelChanged();
		}
	}
	
	/** What the user has read. */
	public class ReadStatus {
		private final Set<Integer> readAnnouncements = new HashSet<>();
		
		public boolean isAnnouncementRead(int announcementId) {
			synchronized (readAnnouncements) {
				return readAnnouncements.contains(announcementId);
			}
		}
		
		public void markAnnouncementRead(int announcementId) {
			synchronized (readAnnouncements) {
				if (!readAnnouncements.add(announcementId)) {
					return;
				}
			}
			fireModelChanged();
		}
	}
}
